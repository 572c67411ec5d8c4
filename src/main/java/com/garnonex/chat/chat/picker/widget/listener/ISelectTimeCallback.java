package com.garnonex.chat.chat.picker.widget.listener;

/**
 * Signals only that the selected time changed; receivers read the new value themselves.
 */
public interface ISelectTimeCallback {
    void onTimeSelectChanged();
}
