/*
 * Declares a serializable type with no fields or methods of its own.
 */
package com.garnonex.chat.chat.contact.bean;

import java.io.Serializable;

public class ContactListBean implements Serializable {
}
