/*
 * Builder for TimePickerView. Each setter writes one field of the PickerOptions made in the
 * constructor and returns the builder for chaining, and build hands that same object to the new
 * picker. Any setting left unset keeps its PickerOptions default.
 */
package com.garnonex.chat.chat.picker.widget.builder;

import android.content.Context;

import com.garnonex.chat.chat.picker.widget.TimePickerView;
import com.garnonex.chat.chat.picker.widget.configure.PickerOptions;
import com.garnonex.chat.chat.picker.widget.listener.OnTimeSelectChangeListener;
import com.garnonex.chat.chat.picker.widget.listener.OnTimeSelectListener;

/**
 * Collects the settings of a TimePickerView; colours are colour values, not resource ids.
 */
public class TimePickerBuilder {
    /**
     * Shared with every picker built from this builder, so a setter called after build still
     * changes the object those pickers hold.
     */
    private final PickerOptions mPickerOptions;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        mPickerOptions = new PickerOptions(context);
        // The select listener is given up front; the change listener is optional and stays null
        // unless set.
        mPickerOptions.timeSelectListener = listener;
    }

    public TimePickerBuilder setTimeSelectChangeListener(OnTimeSelectChangeListener listener) {
        mPickerOptions.timeSelectChangeListener = listener;
        return this;
    }

    public TimePickerBuilder setTitleText(String textContentTitle) {
        mPickerOptions.textContentTitle = textContentTitle;
        return this;
    }

    public TimePickerBuilder setSubmitText(String textContentConfirm) {
        mPickerOptions.textContentConfirm = textContentConfirm;
        return this;
    }

    public TimePickerBuilder setCancelText(String textContentCancel) {
        mPickerOptions.textContentCancel = textContentCancel;
        return this;
    }

    public TimePickerBuilder setTitleColor(int textColorTitle) {
        mPickerOptions.textColorTitle = textColorTitle;
        return this;
    }

    public TimePickerBuilder setSubmitColor(int textColorConfirm) {
        mPickerOptions.textColorConfirm = textColorConfirm;
        return this;
    }

    public TimePickerBuilder setCancelColor(int textColorCancel) {
        mPickerOptions.textColorCancel = textColorCancel;
        return this;
    }

    public TimePickerBuilder setTextColorCenter(int textColorCenter) {
        mPickerOptions.textColorCenter = textColorCenter;
        return this;
    }

    /**
     * Colour of the items outside the middle band. OptionsPickerBuilder has no such setter, so its
     * pickers keep the default.
     */
    public TimePickerBuilder setTextColorOut(int textColorOut) {
        mPickerOptions.textColorOut = textColorOut;
        return this;
    }

    /**
     * Defaults to true; false keeps the dialog open when the user touches outside it.
     */
    public TimePickerBuilder setOutSideCancelable(boolean cancelable) {
        mPickerOptions.cancelable = cancelable;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(mPickerOptions);
    }
}
