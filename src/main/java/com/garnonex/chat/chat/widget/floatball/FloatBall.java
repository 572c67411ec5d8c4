package com.garnonex.chat.chat.widget.floatball;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * The round icon that floats over an activity. It can be dragged anywhere inside its parent and,
 * when let go, slides to the nearer side edge. A touch that moves less than the touch slop is a
 * click.
 */
public class FloatBall extends AppCompatImageView {
    private final int mTouchSlop;
    private float mDownX, mDownY, mStartTx, mStartTy;
    private boolean mDragging;

    public FloatBall(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setScaleType(ScaleType.CENTER_CROP);
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mStartTx = getTranslationX();
                mStartTy = getTranslationY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownX;
                float dy = event.getRawY() - mDownY;
                if (!mDragging && Math.hypot(dx, dy) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    View parent = (View) getParent();
                    // Kept inside the parent on both axes.
                    setTranslationX(clamp(getLeft() + mStartTx + dx, parent.getWidth() - getWidth()) - getLeft());
                    setTranslationY(clamp(getTop() + mStartTy + dy, parent.getHeight() - getHeight()) - getTop());
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    stickToEdge();
                } else {
                    performClick();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    stickToEdge();
                }
                break;
        }
        return true;
    }

    private static float clamp(float value, float max) {
        return Math.max(0, Math.min(value, max));
    }

    /**
     * The ball's centre decides the side: left of the parent's middle goes to the left edge.
     */
    private void stickToEdge() {
        int parentWidth = ((View) getParent()).getWidth();
        float left = getLeft() + getTranslationX();
        float target = left + getWidth() / 2f < parentWidth / 2f ? 0 : parentWidth - getWidth();
        animate().translationX(target - getLeft()).setDuration(200).start();
    }
}
