package com.garnonex.chat.chat.picker.widget.listener;

// 说明：选项在滚动时回调接口

public interface OnOptionsSelectChangeListener {
    /**
     * Arguments are the current positions in the first, second and third option columns.
     */
    void onOptionsSelectChanged(int options1, int option2, int options3);
}
