package com.garnonex.chat.chat.picker.widget.view;

import android.widget.LinearLayout;

import com.garnonex.chat.R;
import com.garnonex.chat.chat.picker.wheelview.WheelView;
import com.garnonex.chat.chat.picker.wheelview.adapter.ArrayWheelAdapter;
import com.garnonex.chat.chat.picker.widget.BasePickerView;
import com.garnonex.chat.chat.picker.widget.configure.PickerOptions;
import com.garnonex.chat.chat.picker.widget.listener.ISelectTimeCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The wheels of a time picker, one for each field flagged in the type (year, month, day, hour,
 * minute, second), holding the time they show. It starts on the current time with the unshown
 * fields among hour, minute and second at 0; years run from 1900 to 2100. Changing the year or
 * month keeps the day inside the new month (31 March to February gives the 28th or 29th).
 */
public class WheelTime {
    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[] LABELS = {R.string.pickerview_year, R.string.pickerview_month,
            R.string.pickerview_day, R.string.pickerview_hours, R.string.pickerview_minutes,
            R.string.pickerview_seconds};

    private final WheelView[] mWheels = new WheelView[FIELDS.length];
    private final Calendar mCalendar = Calendar.getInstance();

    public WheelTime(LinearLayout wheels, PickerOptions options, boolean[] type, ISelectTimeCallback callback) {
        mCalendar.set(Calendar.MILLISECOND, 0);
        for (int i = 0; i < FIELDS.length; i++) {
            if (!type[i]) {
                if (i >= 3) {
                    mCalendar.set(FIELDS[i], 0);
                }
                continue;
            }
            final int field = FIELDS[i];
            WheelView wheel = BasePickerView.addWheel(wheels, options);
            wheel.setLabel(wheels.getContext().getString(LABELS[i]));
            wheel.setOnItemSelectedListener(index -> {
                int day = field == Calendar.DAY_OF_MONTH ? min(field) + index : mCalendar.get(Calendar.DAY_OF_MONTH);
                mCalendar.set(Calendar.DAY_OF_MONTH, 1);
                mCalendar.set(field, min(field) + index);
                mCalendar.set(Calendar.DAY_OF_MONTH, Math.min(day, mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
                if (field != Calendar.DAY_OF_MONTH && mWheels[2] != null) {
                    fill(2);
                }
                callback.onTimeSelectChanged();
            });
            mWheels[i] = wheel;
        }
        for (int i = 0; i < FIELDS.length; i++) {
            if (mWheels[i] != null) {
                fill(i);
            }
        }
    }

    public Date getTime() {
        return mCalendar.getTime();
    }

    /**
     * Gives wheel i the field's range (months shown from 1) and selects the current value.
     */
    private void fill(int i) {
        int field = FIELDS[i];
        int max = field == Calendar.YEAR ? END_YEAR : mCalendar.getActualMaximum(field);
        int shown = field == Calendar.MONTH ? 1 : 0;
        List<Integer> values = new ArrayList<>();
        for (int v = min(field); v <= max; v++) {
            values.add(v + shown);
        }
        mWheels[i].setAdapter(new ArrayWheelAdapter<>(values));
        mWheels[i].setCurrentItem(mCalendar.get(field) - min(field));
    }

    private static int min(int field) {
        return field == Calendar.YEAR ? START_YEAR : field == Calendar.DAY_OF_MONTH ? 1 : 0;
    }
}
