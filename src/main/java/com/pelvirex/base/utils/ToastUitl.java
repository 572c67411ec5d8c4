/*
 * Shows toasts with the application context. Any call made off the main thread is moved onto it
 * through one shared main-looper Handler, and a null message shows nothing.
 */
package com.pelvirex.base.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.pelvirex.base.app.BaseApp;

/**
 * Toast 工具: shows on the main thread with the application context.
 */
public class ToastUitl {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void showShort(CharSequence msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showShort(int resId) {
        show(BaseApp.getAppContext().getText(resId), Toast.LENGTH_SHORT);
    }

    public static void showShortSafe(CharSequence msg) {
        // Always posts, even from the main thread, so the toast appears after the current message
        // finishes.
        sHandler.post(() -> show(msg, Toast.LENGTH_SHORT));
    }

    public static void showLong(CharSequence msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    public static void showLong(int resId) {
        show(BaseApp.getAppContext().getText(resId), Toast.LENGTH_LONG);
    }

    private static void show(CharSequence msg, int duration) {
        if (msg == null) return;
        // Re-posting to the main looper lets show be called from background threads.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            sHandler.post(() -> show(msg, duration));
            return;
        }
        Toast.makeText(BaseApp.getAppContext(), msg, duration).show();
    }
}
