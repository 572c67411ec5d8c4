/*
 * Keeps one static Toast. showToast and showLongToast reuse it by swapping its text and duration.
 * showNoWaitToast cancels it and builds a fresh one.
 */
package com.velnetor.tools.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 吐司工具
 */
public class ToastUtil {
    private static Toast toast;

    /**
     * 复用同一个Toast，新消息替换旧消息
     */
    public static void showToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    /**
     * 立即显示，不等上一个Toast消失
     */
    public static void showNoWaitToast(Context context, String msg) {
        if (context == null || StringUtil.isEmpty(msg)) return;
        if (toast != null) toast.cancel();
        // The application context keeps the static Toast from holding on to an activity.
        toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    private static void show(Context context, String msg, int duration) {
        if (context == null || StringUtil.isEmpty(msg)) return;
        // Reusing the instance makes a new message replace the one on screen instead of queueing
        // behind it.
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), msg, duration);
        } else {
            toast.setText(msg);
            toast.setDuration(duration);
        }
        toast.show();
    }
}
