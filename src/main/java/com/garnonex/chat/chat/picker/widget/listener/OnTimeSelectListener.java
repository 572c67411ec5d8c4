package com.garnonex.chat.chat.picker.widget.listener;

import android.view.View;

import java.util.Date;

// 说明：回调选择好了的时间

public interface OnTimeSelectListener {

    /**
     * Receives the confirmed Date together with the View passed along with it.
     */
    void onTimeSelected(Date date,View v);
}
