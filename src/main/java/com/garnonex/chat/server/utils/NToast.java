/*
 * Shows a short Toast in the given context, from either literal text or a string resource id.
 */
package com.garnonex.chat.server.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 短时提示。
 */
public class NToast {

    public static void shortToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void shortToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
