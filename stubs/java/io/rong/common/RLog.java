// Stand-in for RongCloud IM 2.x RLog: the kit's logger, writing to android.util.Log.
package io.rong.common;

import android.util.Log;

public class RLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
