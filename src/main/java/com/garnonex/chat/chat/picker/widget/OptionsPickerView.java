package com.garnonex.chat.chat.picker.widget;

import android.view.View;

import com.garnonex.chat.chat.picker.wheelview.WheelView;
import com.garnonex.chat.chat.picker.wheelview.adapter.ArrayWheelAdapter;
import com.garnonex.chat.chat.picker.widget.configure.PickerOptions;

import java.util.List;

/**
 * Two linked wheels: the second shows the list that belongs to the first wheel's item (a
 * province's cities), and goes back to its first item when the first wheel moves. Submit reports
 * both indexes; the third is always 0.
 */
public class OptionsPickerView<T> extends BasePickerView {
    private final WheelView mWheel1;
    private final WheelView mWheel2;
    private List<List<T>> mOptions2Items;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        mWheel1 = addWheel(mWheelsLayout, options);
        mWheel2 = addWheel(mWheelsLayout, options);
        mWheel1.setOnItemSelectedListener(index -> {
            if (mOptions2Items != null) {
                mWheel2.setAdapter(new ArrayWheelAdapter<>(mOptions2Items.get(index)));
            }
        });
    }

    /**
     * options2Items.get(i) is the second wheel's list for options1Items.get(i). The wheels start
     * on the builder's setSelectOptions items.
     */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        mOptions2Items = options2Items;
        mWheel1.setAdapter(new ArrayWheelAdapter<>(options1Items));
        mWheel1.setCurrentItem(mPickerOptions.option1);
        mWheel2.setAdapter(new ArrayWheelAdapter<>(options2Items.get(mWheel1.getCurrentItem())));
        mWheel2.setCurrentItem(mPickerOptions.option2);
    }

    @Override
    protected void onSubmit(View v) {
        if (mPickerOptions.optionsSelectListener != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(mWheel1.getCurrentItem(), mWheel2.getCurrentItem(), 0, v);
        }
    }
}
