package com.garnonex.chat.chat.picker.widget;

import android.view.View;

import com.garnonex.chat.chat.picker.widget.configure.PickerOptions;
import com.garnonex.chat.chat.picker.widget.configure.TimePickerType;
import com.garnonex.chat.chat.picker.widget.listener.ISelectTimeCallback;
import com.garnonex.chat.chat.picker.widget.view.WheelTime;

/**
 * Date picker: year, month and day wheels (TimePickerType.DEFAULT), starting on today. Each
 * change goes to the change listener, and submit hands the date to the select listener.
 */
public class TimePickerView extends BasePickerView implements ISelectTimeCallback {
    private final WheelTime mWheelTime;

    public TimePickerView(PickerOptions options) {
        super(options);
        mWheelTime = new WheelTime(mWheelsLayout, options, TimePickerType.DEFAULT.getType(), this);
    }

    @Override
    public void onTimeSelectChanged() {
        if (mPickerOptions.timeSelectChangeListener != null) {
            mPickerOptions.timeSelectChangeListener.onTimeSelectChanged(mWheelTime.getTime());
        }
    }

    @Override
    protected void onSubmit(View v) {
        if (mPickerOptions.timeSelectListener != null) {
            mPickerOptions.timeSelectListener.onTimeSelected(mWheelTime.getTime(), v);
        }
    }
}
