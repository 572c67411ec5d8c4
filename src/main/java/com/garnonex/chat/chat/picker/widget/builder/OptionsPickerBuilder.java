/*
 * Builder for OptionsPickerView. Each setter writes one field of the PickerOptions made in the
 * constructor and returns the builder for chaining, and build hands that same object to the new
 * picker. Any setting left unset keeps its PickerOptions default.
 */
package com.garnonex.chat.chat.picker.widget.builder;

import android.content.Context;

import com.garnonex.chat.chat.picker.widget.OptionsPickerView;
import com.garnonex.chat.chat.picker.widget.configure.PickerOptions;
import com.garnonex.chat.chat.picker.widget.listener.OnOptionsSelectListener;

/**
 * Collects the settings of an OptionsPickerView; colours are colour values, not resource ids.
 */
public class OptionsPickerBuilder {
    /**
     * The same object goes to every picker that build makes. A setter called after build therefore
     * changes values those pickers read later, such as option1 and option2 in setPicker.
     */
    private final PickerOptions mPickerOptions;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        mPickerOptions = new PickerOptions(context);
        mPickerOptions.optionsSelectListener = listener;
    }

    public OptionsPickerBuilder setTitleText(String textContentTitle) {
        mPickerOptions.textContentTitle = textContentTitle;
        return this;
    }

    public OptionsPickerBuilder setSubmitText(String textContentConfirm) {
        mPickerOptions.textContentConfirm = textContentConfirm;
        return this;
    }

    public OptionsPickerBuilder setCancelText(String textContentCancel) {
        mPickerOptions.textContentCancel = textContentCancel;
        return this;
    }

    public OptionsPickerBuilder setSubmitColor(int textColorConfirm) {
        mPickerOptions.textColorConfirm = textColorConfirm;
        return this;
    }

    public OptionsPickerBuilder setCancelColor(int textColorCancel) {
        mPickerOptions.textColorCancel = textColorCancel;
        return this;
    }

    public OptionsPickerBuilder setDividerColor(int dividerColor) {
        mPickerOptions.dividerColor = dividerColor;
        return this;
    }

    public OptionsPickerBuilder setTextColorCenter(int textColorCenter) {
        mPickerOptions.textColorCenter = textColorCenter;
        return this;
    }

    /**
     * Item text size in sp.
     */
    public OptionsPickerBuilder setContentTextSize(int textSizeContent) {
        mPickerOptions.textSizeContent = textSizeContent;
        return this;
    }

    /**
     * WheelView.setCurrentItem clamps these indexes to the lists given to setPicker, so a value
     * out of range selects the nearest end.
     */
    public OptionsPickerBuilder setSelectOptions(int option1, int option2) {
        mPickerOptions.option1 = option1;
        mPickerOptions.option2 = option2;
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(mPickerOptions);
    }
}
