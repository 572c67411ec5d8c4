package com.garnonex.chat.chat.picker.widget.listener;

import android.view.View;

//说明：回调选择好了的选项
public interface OnOptionsSelectListener {
    /**
     * Receives the three confirmed column positions plus the View passed with them.
     */
    void onOptionsSelect(int options1, int option2, int options3,View v);
}
