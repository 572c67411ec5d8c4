// Stand-in for RongCloud IM 2.x RongPushClient: there is no push service; opening a push is only logged.
package io.rong.push;

import android.util.Log;

public class RongPushClient {
    public static void recordNotificationEvent(String pushId) {
        Log.i("RongPushClient", "notification opened: " + pushId);
    }
}
