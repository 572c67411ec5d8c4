/*
 * Serializable type with no fields or methods, so instances carry no data.
 */
package com.garnonex.chat.chat.main.bean;

import java.io.Serializable;

public class UserDetailBean implements Serializable {
}
