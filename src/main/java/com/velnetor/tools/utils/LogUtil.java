/*
 * Thin wrappers over android.util.Log. Each message passes through String.valueOf, so a null
 * message is logged as the text null instead of failing.
 */
package com.velnetor.tools.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {
    private static final String TAG = "jrmf";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void v(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }
}
