package com.garnonex.chat.chat.picker.widget.listener;

import java.util.Date;

//说明：时间在滚动时回调接口

public interface OnTimeSelectChangeListener {
    /**
     * Receives the Date currently shown on the wheels, before any confirmation.
     */
    void onTimeSelectChanged(Date date);
}
