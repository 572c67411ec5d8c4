/*
 * Runs one step of a fling on a WheelView each time it executes, so it must be scheduled
 * repeatedly. Each run scrolls the wheel by a hundredth of the current speed, slows the speed by
 * 20 toward zero, and posts message 1000 to the wheel's handler. Once the speed is within 20 of
 * zero, it cancels the wheel's scheduled work and posts message 2000 instead. On a non-looping
 * wheel, reaching either end resets the scroll to its position before that run and sends a small
 * bounce back.
 */
package com.garnonex.chat.chat.picker.wheelview.timer;

import com.garnonex.chat.chat.picker.wheelview.WheelView;

import java.util.TimerTask;

public final class InertiaTimerTask extends TimerTask {
    private float mCurrentVelocityY;
    private final WheelView mWheelView;
    private final float mFirstVelocityY;

    public InertiaTimerTask(WheelView wheelView, float velocityY) {
        super();
        this.mWheelView = wheelView;
        this.mFirstVelocityY = velocityY;
        // Integer.MAX_VALUE means the starting speed has not been read yet; the first run replaces
        // it.
        mCurrentVelocityY = Integer.MAX_VALUE;
    }

    @Override
    public final void run() {
        if (mCurrentVelocityY == Integer.MAX_VALUE) {
            // The starting speed is capped at ±2000, so 3500 becomes 2000 and the first step is
            // 20.
            if (Math.abs(mFirstVelocityY) > 2000F)
                mCurrentVelocityY = mFirstVelocityY > 0 ? 2000F : -2000F;
            else mCurrentVelocityY = mFirstVelocityY;
        }
        if (Math.abs(mCurrentVelocityY) >= 0F && Math.abs(mCurrentVelocityY) <= 20F) {
            mWheelView.cancelFuture();
            mWheelView.getHandler().sendEmptyMessage(2000);
            return;
        }
        // For example, speed 2000 gives dy 20; dy is subtracted, so a positive speed lowers
        // totalScrollY.
        int dy = (int) (mCurrentVelocityY / 100F);
        mWheelView.setTotalScrollY(mWheelView.getTotalScrollY() - dy);
        if (!mWheelView.isLoop()) {
            float itemHeight = mWheelView.getItemHeight();
            float top = (-mWheelView.getInitPosition()) * itemHeight;
            float bottom = (mWheelView.getItemsCount() - 1 - mWheelView.getInitPosition()) * itemHeight;
            // Within a quarter item of an end, or past it, that limit becomes the position before
            // this step. With height 100 and top 0, a scroll of 10 with dy 30 gives -20; -45 is
            // below 0, so top becomes 10.
            if (mWheelView.getTotalScrollY() - itemHeight * 0.25 < top)
                top = mWheelView.getTotalScrollY() + dy;
            else if (mWheelView.getTotalScrollY() + itemHeight * 0.25 > bottom) bottom = mWheelView.getTotalScrollY() + dy;

            if (mWheelView.getTotalScrollY() <= top) {
                // After the decrement below, this leaves 20, so the next run stops the fling: one
                // short bounce, then rest.
                mCurrentVelocityY = 40F;
                mWheelView.setTotalScrollY((int) top);
            } else if (mWheelView.getTotalScrollY() >= bottom) {
                mWheelView.setTotalScrollY((int) bottom);
                mCurrentVelocityY = -40F;
            }
        }
        // Speed moves 20 toward zero each run, so 2000 takes 99 runs to come within 20.
        if (mCurrentVelocityY < 0F) mCurrentVelocityY = mCurrentVelocityY + 20F;
        else mCurrentVelocityY = mCurrentVelocityY - 20F;
        mWheelView.getHandler().sendEmptyMessage(1000);
    }
}
