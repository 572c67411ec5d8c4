/*
 * Logs the create, start, resume and destroy events of whichever lifecycle owner it is added to as
 * an observer, writing one info line per event through L.
 */
package com.garnonex.chat.ktbase

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.content.Context

import com.safframework.log.L

class BaseActivityLifecycle(val context: Context) : LifecycleObserver {

    private var value: String? = null

    /**
     * The lifecycle library calls each annotated method when the owner reaches that event; pause
     * and stop are not observed here.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        L.i("Lifecycle.Event.ON_CREATE")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        L.i("Lifecycle.Event.ON_START")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        L.i("Lifecycle.Event.ON_RESUME")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        L.i("Lifecycle.Event.ON_DESTROY")
    }
}
