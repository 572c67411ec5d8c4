package com.garnonex.chat.chat.server;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.pelvirex.base.app.AppManager;
import com.pelvirex.base.utils.ACache;
import com.pelvirex.base.utils.L;
import com.pelvirex.base.utils.NullUtil;
import com.garnonex.chat.App;
import com.garnonex.chat.chat.main.ui.activity.ConversationActivity;
import com.garnonex.chat.chat.utils.ClipboardUtil;

/**
 * Listens for clipboard changes and caches plain text. While a ConversationActivity is in front,
 * it also calls App.showGroupInvite().
 */
public class ClipboardService extends Service implements ClipboardUtil.OnPrimaryClipChangedListener {

    private ClipboardUtil mClipboard;

    @Override
    public void onCreate() {
        super.onCreate();
        mClipboard = ClipboardUtil.getInstance();
        // Removed again in onDestroy, so the shared ClipboardUtil does not keep calling a
        // destroyed service.
        mClipboard.addOnPrimaryClipChangedListener(this);

        // From Android O on, background services are restricted. Running in the foreground with a
        // notification on a channel keeps this listener alive.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            String CHANNEL_ONE_ID = "ClipboardService";
            String CHANNEL_ONE_NAME = "ClipboardService";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableLights(false);
            notificationChannel.setShowBadge(false);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
            Notification notification = new Notification.Builder(this, CHANNEL_ONE_ID)
                    .build();
            // startForeground rejects id 0, so the id must stay non-zero.
            startForeground(1, notification);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mClipboard.removeOnPrimaryClipChangedListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onPrimaryClipChanged(ClipboardManager clipboard) {
        ClipData data = clipboard.getPrimaryClip();
        String mimeType = mClipboard.getPrimaryClipMimeType();
        L.d("mimeType = " + mimeType);
        // Only the first clip item is read. A null clip, item or text ends the handling with no
        // effect.
        if (data != null && !NullUtil.isNull(data.getItemAt(0)) && !NullUtil.isNull(data.getItemAt(0).getText())){
            if(clipboard.hasPrimaryClip()) {
                if (ClipDescription.MIMETYPE_TEXT_PLAIN.equals(mimeType)) {
                    // Stored under the key "ClipBoard"; readers of this cache must use the same
                    // key.
                    ACache.get(App.getAppContext()).put("ClipBoard", data.getItemAt(0).getText().toString());

                    if(AppManager.getAppManager().currentActivity() instanceof ConversationActivity) {
                        App.showGroupInvite();
                    }
                } else if (ClipDescription.MIMETYPE_TEXT_INTENT.equals(mimeType)) {

                }
            }
        }
    }

}
