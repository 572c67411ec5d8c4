package com.garnonex.chat.chat.widget.floatball.utils;

import android.content.Context;

/**
 * Converts dp to pixels for the device's screen density.
 */
public class DensityUtil {

    /**
     * Rounds to the nearest pixel; 5 dp on an xhdpi (2.0) screen gives 10 px.
     */
    public static int dip2px(Context context, int dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
