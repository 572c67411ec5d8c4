/*
 * Fetches the device's location through the AMap network location client and passes it to the Rong
 * IM location listeners. A single shared instance holds the client, the parser, the last parsed
 * location and the two listener slots. updateMyLocation starts a one-shot thread that fetches,
 * parses, notifies the my-location listener and caches the result. The loop thread only refreshes
 * that cache at a fixed interval, and setting a listener replays the cached value to it.
 */
package com.garnonex.chat.rong;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.netlocation.AMapNetworkLocationClient;
import com.garnonex.chat.App;

import io.rong.common.RLog;
import io.rong.imkit.plugin.location.AMapLocationInfo;
import io.rong.imkit.plugin.location.AMapLocationParser;
import io.rong.imkit.plugin.location.ILocationChangedListener;
import io.rong.imkit.plugin.location.IMyLocationChangedListener;
import io.rong.imlib.RongIMClient;

public class MyLocationManager {

    private static final String TAG = "LocationManager";

    private Context mContext;
    private ILocationChangedListener mLocationChangedListener;
    private IMyLocationChangedListener mMyLocationChangedListener;

    private LoopThread mLoopThread;

    private LatLng mLatLng;

    private AMapLocationParser mLocationParser;
    private AMapLocationInfo mMyLastLatLng;

    private AMapNetworkLocationClient mLocationClient;

    /**
     * The constructor is private, so instances come only from getInstance. It uses the application
     * context rather than an activity context.
     */
    private MyLocationManager() {
        mContext = App.getAppContext();
        mLocationParser = new AMapLocationParser();
    }

    /**
     * The holder class is loaded on the first getInstance call, which creates the singleton
     * lazily, and JVM class initialisation makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final MyLocationManager INSTANCE = new MyLocationManager();
    }

    public static MyLocationManager getInstance() {
        return MyLocationManager.SingletonHolder.INSTANCE;
    }

    /**
     * Setting a listener starts a fresh fetch and also replays any cached location at once. The
     * listener can therefore get two callbacks: the cached value now and the new value later, from
     * a worker thread.
     */
    public void setMyLocationChangedListener(IMyLocationChangedListener listener) {
        mMyLocationChangedListener = listener;

        if (mMyLocationChangedListener != null) {
            updateMyLocation();
            if (mMyLastLatLng != null) {
                mMyLocationChangedListener.onMyLocationChanged(mMyLastLatLng);
            }
        }
    }

    /**
     * Each call starts its own thread. Overlapping calls are not merged, so several fetches can
     * run at the same time.
     */
    public void updateMyLocation() {
        new MyLocationThread().start();
    }

    /**
     * 经纬度信息回调
     */
    public void setLocationChangedListener(ILocationChangedListener listener) {
        // Replays the last stored point to the new listener, tagged with the current Rong user id.
        // Nothing is sent if no point is stored.
        mLocationChangedListener = listener;

        if (mLocationChangedListener != null) {
            if (mLatLng != null) {
                mLocationChangedListener.onLocationChanged(
                        mLatLng.latitude, mLatLng.longitude, RongIMClient.getInstance().getCurrentUserId());
            }
        }
    }

    /**
     * Any running loop is told to stop before a new one starts, so only the newest loop keeps
     * polling.
     */
    public void updateMyLocationInLoop(int intervalInSec) {
        if (mLoopThread != null) {
            mLoopThread.stopLooping();
        }

        mLoopThread = new LoopThread(intervalInSec);
        mLoopThread.start();
    }

    /**
     * Clearing the field lets a later updateMyLocationInLoop start fresh. The old thread finishes
     * its current sleep before it exits.
     */
    public void stopMyLocationInLoop() {
        if (mLoopThread != null) {
            mLoopThread.stopLooping();

            mLoopThread = null;
        }
    }

    /**
     * Notification is dropped when there is no context, no listener or a null location, such as a
     * failed parse.
     */
    private void sendOnMyLocationChanged(AMapLocationInfo location) {
        if (mContext != null) {
            if (mMyLocationChangedListener != null && location != null) {
                mMyLocationChangedListener.onMyLocationChanged(location);
            }
        }
    }

    private void sendOnLocationChanged(double latitude, double longitude, String participantUid) {
        if (mContext != null) {
            if (mLocationChangedListener != null) {
                mLocationChangedListener.onLocationChanged(latitude, longitude, participantUid);
            }
        }
    }

    private void sendOnParticipantJoinSharing(String participantUid) {
        if (mContext != null) {
            if (mLocationChangedListener != null) {
                mLocationChangedListener.onParticipantJoinSharing(participantUid);
            }
        }
    }

    private void sendOnParticipantQuitSharing(String participantUid) {
        if (mContext != null) {
            if (mLocationChangedListener != null) {
                mLocationChangedListener.onParticipantQuitSharing(participantUid);
            }
        }
    }

    private class MyLocationThread extends Thread {
        @Override
        public void run() {
            // The client is created lazily and shared with LoopThread, which runs the same null
            // check.
            if (mLocationClient == null) {
                mLocationClient = new AMapNetworkLocationClient(mContext);
                mLocationClient.setApiKey("YOUR_AMAP_API_KEY");
            }
            // A blocking network call, which is why it runs on this worker thread and not the
            // caller's.
            String bestLocationJson = mLocationClient.getNetworkLocation();
            RLog.d(TAG, "MyLocationThread location: " + bestLocationJson);

            AMapLocationInfo myLat = mLocationParser.parserApsJsonResp(bestLocationJson);
            // The listener runs on this worker thread. Callers that touch views must switch to the
            // UI thread themselves.
            sendOnMyLocationChanged(myLat);
            mMyLastLatLng = myLat;
        }
    }

    private class LoopThread extends Thread {
        private int mMilSec;
        /**
         * The flag is volatile so that a stopLooping call from another thread is seen by this loop
         * on its next check.
         */
        private volatile boolean mLooping = true;

        public LoopThread(int intervalInSec) {
            // The interval is given in seconds and converted to milliseconds here, so 5 becomes
            // 5000 ms.
            mMilSec = intervalInSec * 1000;
        }

        public void stopLooping() {
            mLooping = false;
        }

        @Override
        public void run() {
            while (mLooping) {
                if (mLocationClient == null) {
                    mLocationClient = new AMapNetworkLocationClient(mContext);
                    mLocationClient.setApiKey("YOUR_AMAP_API_KEY");
                }
                String bestLocationJson = mLocationClient.getNetworkLocation();
                RLog.d(TAG, "LoopThread location: " + bestLocationJson);
                // An empty response is skipped and the previous cached location is kept. Unlike
                // MyLocationThread, this loop updates the cache but notifies no listener.
                if (!TextUtils.isEmpty(bestLocationJson)) {
                    AMapLocationInfo myLat = mLocationParser.parserApsJsonResp(bestLocationJson);
                    mMyLastLatLng = myLat;
                }

                try {
                    // Interruption does not end the loop; only clearing mLooping does. A stop can
                    // therefore take up to one full interval to take effect.
                    sleep(mMilSec);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
