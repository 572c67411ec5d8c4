/*
 * Counts down 60 seconds in one-second ticks, disabling the view while it runs and starting itself
 * from the constructor.
 */
package com.velnetor.walletpaylib.ui;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 发送验证码后的60秒倒计时，期间按钮不可点
 */
public class TimerHelper extends CountDownTimer {
    private final TextView view;
    private final Activity activity;

    public TimerHelper(TextView view, Activity activity) {
        super(60 * 1000, 1000);
        this.view = view;
        this.activity = activity;
        view.setEnabled(false);
        start();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (activity.isFinishing()) {
            // onFinish is not called after cancel, so the view stays disabled.
            cancel();
            return;
        }
        // Whole seconds left, rounded down: 45,300 ms shows "45s".
        view.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        view.setEnabled(true);
        view.setText("重新获取");
    }
}
