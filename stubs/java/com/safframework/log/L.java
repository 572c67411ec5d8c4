// Stand-in for SAF-Kotlin-log (com.safframework.log): logs through android.util.Log.
package com.safframework.log;

import android.util.Log;

public final class L {
    private static final String TAG = "SAF_L";

    private L() {
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
