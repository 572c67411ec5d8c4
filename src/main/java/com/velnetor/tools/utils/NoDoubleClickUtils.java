/*
 * One shared, synchronized timestamp decides duplicates. A click within 800 ms of the last
 * accepted click returns true and does not move the timestamp, so rapid taps cannot extend the
 * window.
 */
package com.velnetor.tools.utils;

/**
 * 防重复点击：两次点击间隔小于800毫秒视为重复
 */
public class NoDoubleClickUtils {
    private static final long INTERVAL = 800;
    private static long lastClickTime;

    public static synchronized boolean isDoubleClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
