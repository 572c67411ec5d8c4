package com.garnonex.chat.chat.picker.widget.configure;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.garnonex.chat.R;
import com.garnonex.chat.chat.picker.widget.listener.OnOptionsSelectListener;
import com.garnonex.chat.chat.picker.widget.listener.OnTimeSelectChangeListener;
import com.garnonex.chat.chat.picker.widget.listener.OnTimeSelectListener;

/**
 * Everything a builder collects for its picker. Texts left null keep the layout's own; colours
 * start at the widget_picker_* colours and the item text at 18 sp.
 */
public class PickerOptions {
    public final Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;
    public OnTimeSelectChangeListener timeSelectChangeListener;

    public String textContentTitle;
    public String textContentConfirm;
    public String textContentCancel;
    public int textColorTitle;
    public int textColorConfirm;
    public int textColorCancel;

    public int textColorCenter;
    public int textColorOut;
    public int dividerColor;
    public int textSizeContent = 18;

    /**
     * Items selected when the options picker opens.
     */
    public int option1;
    public int option2;

    /**
     * Whether a touch outside the picker closes it.
     */
    public boolean cancelable = true;

    public PickerOptions(Context context) {
        this.context = context;
        textColorTitle = ContextCompat.getColor(context, R.color.widget_picker_title);
        textColorConfirm = ContextCompat.getColor(context, R.color.widget_picker_button);
        textColorCancel = textColorConfirm;
        textColorCenter = ContextCompat.getColor(context, R.color.widget_picker_center);
        textColorOut = ContextCompat.getColor(context, R.color.widget_picker_out);
        dividerColor = ContextCompat.getColor(context, R.color.widget_picker_divider);
    }
}
