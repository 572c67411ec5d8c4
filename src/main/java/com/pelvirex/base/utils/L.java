/*
 * Thin wrappers over android.util.Log. The one-argument forms use the fixed app tag and the
 * two-argument forms take a caller tag. Messages go through String.valueOf, so null prints as
 * "null".
 */
package com.pelvirex.base.utils;

import android.util.Log;

/**
 * 日志工具: one tag for the whole app.
 */
public class L {
    private static final String TAG = "chat";

    public static void e(Object msg) {
        // A Throwable is passed whole so its stack trace is logged.
        if (msg instanceof Throwable) Log.e(TAG, "", (Throwable) msg);
        else Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
