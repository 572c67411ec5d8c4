/*
 * Wraps a network Observable so that each subscription first looks in the file cache under key and
 * emits that value alone when one is found. Otherwise it subscribes to the network source and
 * stores each Serializable item for the given number of seconds.
 */
package com.pelvirex.base.rx;

import android.content.Context;

import com.pelvirex.base.utils.ACache;

import java.io.Serializable;

import io.reactivex.Observable;

/**
 * 带缓存的请求: 缓存未过期时先给缓存，否则走网络并把结果存入 ACache。
 */
public class RxCache {

    /**
     * @param key          缓存 key
     * @param seconds      缓存保存秒数
     * @param netObservable 网络请求
     * @param forceRefresh true 时不读缓存，直接走网络
     */
    @SuppressWarnings("unchecked")
    public static <T> Observable<T> load(final Context context, final String key, final int seconds,
                                         final Observable<T> netObservable, final boolean forceRefresh) {
        // defer runs the lookup at subscribe time, so a value cached after load returned is still
        // seen by a later subscriber.
        return Observable.defer(() -> {
            Object cached = forceRefresh ? null : ACache.get(context).getAsObject(key);
            if (cached != null) {
                return Observable.just((T) cached);
            }
            // With forceRefresh set, the fresh results are still written back to the cache.
            return netObservable.doOnNext(result -> {
                if (result instanceof Serializable) {
                    ACache.get(context).put(key, (Serializable) result, seconds);
                }
            });
        });
    }
}
