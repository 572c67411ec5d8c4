package com.garnonex.chat.chat.picker.widget.listener;

import com.garnonex.chat.chat.picker.widget.BasePickerView;

/**
 * 说明:选择器dialog消失监听器
 */

public interface OnDismissListener {
    /**
     * Passes the dismissed picker, so one listener can serve several pickers.
     */
    void onDismiss(BasePickerView pickerView);
}
