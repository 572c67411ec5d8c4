/*
 * Lifecycle observer that, once added to an activity's Lifecycle, is called on the create, start,
 * resume and destroy events and passes L.i a message made of the context's simple class name and
 * the event name. Pause and stop have no handler here, so they produce no message.
 */
package com.pelvirex.base.mvp;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;

import com.pelvirex.base.utils.L;

class BaseActivityLifecycle implements LifecycleObserver {

    private Context mContext;

    public BaseActivityLifecycle(Context context) {
        this.mContext = context;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    protected void onCreate() {
        L.i(mContext.getClass().getSimpleName() + "-----------Lifecycle.Event.ON_CREATE");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onStart() {
        L.i(mContext.getClass().getSimpleName() + "-----------Lifecycle.Event.ON_START");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    protected void onResume() {
        L.i(mContext.getClass().getSimpleName() + "-----------Lifecycle.Event.ON_RESUME");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void onDestroy() {
        L.i(mContext.getClass().getSimpleName() + "-----------Lifecycle.Event.ON_DESTROY");
    }
}
