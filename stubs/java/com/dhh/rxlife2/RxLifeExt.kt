// Stand-in for RxLife (com.dhh.rxlife2): the Kotlin forms of RxLife.with(owner).bindToLifecycle().
package com.dhh.rxlife2

import android.arch.lifecycle.LifecycleOwner
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable

fun <T> Observable<T>.bindToLifecycle(owner: LifecycleOwner): Observable<T> =
    compose(RxLife.with(owner).bindToLifecycle<T>())

fun <T> Flowable<T>.bindToLifecycle(owner: LifecycleOwner): Flowable<T> =
    toObservable().bindToLifecycle(owner).toFlowable(BackpressureStrategy.BUFFER)

object _RxLife {
    @JvmStatic
    fun <T> bindToLifecycle(observable: Observable<T>, owner: LifecycleOwner): Observable<T> =
        observable.bindToLifecycle(owner)
}
