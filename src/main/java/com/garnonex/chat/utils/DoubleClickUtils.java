/*
 * Keeps one shared last-click time for the whole app, so any two calls within the window count as
 * a double click.
 */
package com.garnonex.chat.utils;

/**
 * 双击判断: 两次点击间隔不超过 DOUBLE_CLICK_TIME 时这次点击算双击。
 */
public class DoubleClickUtils {
    private static final long DOUBLE_CLICK_TIME = 500;
    private static long lastClickTime;

    public static synchronized boolean isDoubleClick() {
        long now = System.currentTimeMillis();
        // Example: taps at 1000 and 1400 ms differ by 400, which is at most 500, so the second
        // returns true.
        if (now - lastClickTime <= DOUBLE_CLICK_TIME) {
            // 双击后重新计时，第三下不再算双击
            lastClickTime = 0;
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
