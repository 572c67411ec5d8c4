/*
 * Lifecycle observer that BasicFragment adds to its own Lifecycle in its constructor; on the
 * create, start, resume and destroy events it passes L.i a fixed string naming the event.
 */
package com.pelvirex.base.mvp;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;

import com.pelvirex.base.utils.L;

class BaseFragmentLifecycle implements LifecycleObserver {

    private Context mContext;

    public BaseFragmentLifecycle(Context context) {
        this.mContext = context;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    protected void onCreate() {
        // The message names only the event, not the fragment, so events from different fragments
        // read the same.
        L.i("Lifecycle.Event.ON_CREATE");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onStart() {
        L.i("Lifecycle.Event.ON_START");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    protected void onResume() {
        L.i("Lifecycle.Event.ON_RESUME");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void onDestroy() {
        L.i("Lifecycle.Event.ON_DESTROY");
    }
}
