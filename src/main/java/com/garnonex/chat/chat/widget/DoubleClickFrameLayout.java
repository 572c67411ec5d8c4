/*
 * A FrameLayout that refuses a touch-down arriving within 500 ms of the previously accepted one,
 * so rapid repeat taps do not reach its children. It keeps only the time of the last accepted
 * down; every other event type passes straight through.
 */
package com.garnonex.chat.chat.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class DoubleClickFrameLayout extends FrameLayout {
    private long lastDownTime = 0;

    public DoubleClickFrameLayout(@NonNull Context context) {
        super(context);
    }

    public DoubleClickFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DoubleClickFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            long currentTime = System.currentTimeMillis();
            // Swallow a second touch-down within 500 ms to block double taps
            if (currentTime - lastDownTime < 500) {
                // Resetting to 0 means a third tap is accepted: downs at 1000, 1300 and 1500 ms
                // are accepted, swallowed and accepted, since 1500 − 0 ≥ 500.
                lastDownTime = 0;
                // Returning false for the down means this view does not take part in the rest of
                // that gesture.
                return false;
            }

            lastDownTime = currentTime;
        }
        return super.dispatchTouchEvent(ev);
    }
}
