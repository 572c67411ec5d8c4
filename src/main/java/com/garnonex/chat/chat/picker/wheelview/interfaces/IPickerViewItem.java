/*
 * Items of this type show the string returned by this method.
 */
package com.garnonex.chat.chat.picker.wheelview.interfaces;

/**
 * Desc: 如果实现这个接口的话，那么将会显示这个方法返回的字符串
 */
public interface IPickerViewItem {

    String getPickerViewText();
}
