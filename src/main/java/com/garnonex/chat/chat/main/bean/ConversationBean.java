/*
 * Serializable type with no fields or methods.
 */
package com.garnonex.chat.chat.main.bean;

import java.io.Serializable;

public class ConversationBean implements Serializable {
}
