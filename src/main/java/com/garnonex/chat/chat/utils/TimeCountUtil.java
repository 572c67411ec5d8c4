/*
 * A `CountDownTimer` that turns a TextView into a countdown button. While counting, each tick
 * disables the view and shows the remaining seconds plus optional tips. On finish, the view is
 * re-enabled with the `im_code` string. Callers must call `start()` themselves.
 */
package com.garnonex.chat.chat.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.garnonex.chat.R;

public class TimeCountUtil extends CountDownTimer {
    private TextView mButton;
    private int textColor;
    private String tips = "";

    /**
     * This constructor takes an explicit color, and `tips` stays empty.
     */
    public TimeCountUtil(TextView button, int textColor,long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mButton = button;
        this.textColor = textColor;
    }

    /**
     * The color defaults to the `color_1` resource.
     */
    public TimeCountUtil(TextView button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mButton = button;
        this.textColor = mButton.getResources().getColor(R.color.color_1);
    }
    public TimeCountUtil(TextView button, long millisInFuture, long countDownInterval,String tips) {
        super(millisInFuture, countDownInterval);
        this.mButton = button;
        this.tips = tips;
        this.textColor = mButton.getResources().getColor(R.color.color_1);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    @Override
    public void onTick(long millisUntilFinished) {//计时过程显示
        mButton.setEnabled(false);
        // Integer division truncates, so 59999 ms shows "59 秒" followed by the tips.
        mButton.setText(millisUntilFinished / 1000 + " 秒"+tips);
        mButton.setTextColor(textColor);
    }

    @Override
    public void onFinish() {//计时完毕时触发
        // The same text color is reapplied, so the view looks identical before and after the
        // countdown.
        mButton.setEnabled(true);
        mButton.setText(mButton.getResources().getString(R.string.im_code));
        mButton.setTextColor(textColor);
    }
}
