package com.garnonex.chat.chat.picker.widget;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnonex.chat.R;
import com.garnonex.chat.chat.picker.wheelview.WheelView;
import com.garnonex.chat.chat.picker.widget.configure.PickerOptions;

/**
 * A picker shown as a dialog along the bottom of the screen: a bar with cancel, title and submit
 * over a row of wheels (pickerview_base). Cancel just closes it; submit hands the selection to
 * onSubmit with the submit view, then closes it.
 */
public abstract class BasePickerView {
    protected final PickerOptions mPickerOptions;
    protected final LinearLayout mWheelsLayout;
    private final Dialog mDialog;

    protected BasePickerView(PickerOptions options) {
        mPickerOptions = options;
        View content = LayoutInflater.from(options.context).inflate(R.layout.pickerview_base, null);
        mWheelsLayout = content.findViewById(R.id.pickerview_wheels);
        TextView cancel = content.findViewById(R.id.pickerview_cancel);
        TextView title = content.findViewById(R.id.pickerview_title);
        TextView submit = content.findViewById(R.id.pickerview_submit);
        if (options.textContentCancel != null) {
            cancel.setText(options.textContentCancel);
        }
        if (options.textContentConfirm != null) {
            submit.setText(options.textContentConfirm);
        }
        if (options.textContentTitle != null) {
            title.setText(options.textContentTitle);
        }
        cancel.setTextColor(options.textColorCancel);
        submit.setTextColor(options.textColorConfirm);
        title.setTextColor(options.textColorTitle);
        cancel.setOnClickListener(v -> dismiss());
        submit.setOnClickListener(v -> {
            onSubmit(v);
            dismiss();
        });

        mDialog = new Dialog(options.context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(content);
        mDialog.setCanceledOnTouchOutside(options.cancelable);
        Window window = mDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(options.context, R.color.white)));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Adds a wheel, styled from the options, as an equal share of the wheel row.
     */
    protected static WheelView addWheel(LinearLayout wheels, PickerOptions options) {
        WheelView wheel = new WheelView(wheels.getContext());
        wheel.setTextSize(options.textSizeContent);
        wheel.setTextColorCenter(options.textColorCenter);
        wheel.setTextColorOut(options.textColorOut);
        wheel.setDividerColor(options.dividerColor);
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    protected abstract void onSubmit(View v);

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
