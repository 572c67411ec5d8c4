/*
 * A ScrollView that will not take over a drag whose horizontal travel since the touch went down
 * exceeds its vertical travel, so children keep horizontal swipes. Every other drag is left to
 * ScrollView. The down point is kept in fields between calls.
 */
package com.velnetor.walletlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView {

    /**
     * Set on ACTION_DOWN and read by the later ACTION_MOVE events of the same gesture, so a move
     * compares against the point where that gesture began.
     */
    private float mDownPosX = 0;
    private float mDownPosY = 0;

    public VerticalScrollView(Context context) {
        super(context);
    }

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VerticalScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownPosX = x;
                mDownPosY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Despite the names, deltaY holds the horizontal distance and deltaX the vertical
                // one. Example: down at (10,10), move to (40,20) gives deltaY 30 and deltaX 10, so
                // the method returns false and does not intercept.
                final float deltaY = Math.abs(x - mDownPosX);
                final float deltaX = Math.abs(y - mDownPosY);
                // 横向滑动距离大于纵向滑动距离时不拦截，交给子 View 处理
                if (deltaY > deltaX) {
                    return false;
                }
        }
        // DOWN, UP and mostly vertical moves reach here, and equal distances fall here too, so
        // ScrollView may still intercept them.
        return super.onInterceptTouchEvent(ev);
    }

}
