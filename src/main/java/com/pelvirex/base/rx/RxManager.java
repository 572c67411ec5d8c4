/*
 * Implements an in-process event bus keyed by tag. on registers a listener's own subject in the
 * static sBus, which every instance shares. post pushes content to every subject under the tag and
 * remembers it in sSticky. clear disposes this instance's subscriptions and unregisters its
 * subjects. Delivery always switches to the Android main thread, and an instance that is never
 * cleared leaves its subjects in sBus.
 */
package com.pelvirex.base.rx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * 用于管理单个presenter或界面的RxBus事件和订阅: clear() drops both.
 * Events posted under a tag reach every live on() of that tag, on the main thread.
 */
public class RxManager {
    /**
     * Guarded by synchronizing on sBus itself, and that same lock also covers sSticky.
     */
    private static final Map<Object, List<Subject<Object>>> sBus = new HashMap<>();
    /** the last event posted under each tag, for onSticky */
    private static final Map<Object, Object> sSticky = new HashMap<>();

    /**
     * Holds the tag and subject of each on() call made through this instance, so clear removes
     * exactly those from sBus and no others.
     */
    private final List<Map.Entry<Object, Subject<Object>>> mObservables = new ArrayList<>();
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * 注册事件监听
     */
    @SuppressWarnings("unchecked")
    public <T> void on(Object eventName, Consumer<T> action) {
        // toSerialized lets post run from several threads at once without breaking the subject's
        // contract.
        Subject<Object> subject = PublishSubject.create().toSerialized();
        synchronized (sBus) {
            List<Subject<Object>> list = sBus.get(eventName);
            if (list == null) sBus.put(eventName, list = new ArrayList<>());
            list.add(subject);
        }
        mObservables.add(new java.util.AbstractMap.SimpleEntry<>(eventName, subject));
        mCompositeDisposable.add(((Observable<T>) (Observable<?>) subject)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action, Throwable::printStackTrace));
    }

    /**
     * 注册粘性事件监听: the last event already posted under the tag arrives first
     */
    @SuppressWarnings("unchecked")
    public <T> void onSticky(Object eventName, Consumer<T> action) {
        on(eventName, action);
        Object last;
        synchronized (sBus) {
            last = sSticky.get(eventName);
        }
        // on has just appended this listener's entry, so the last element is its subject; the
        // replay goes through observeOn like any post.
        if (last != null) mObservables.get(mObservables.size() - 1).getValue().onNext(last);
    }

    /**
     * 单纯的Observables 和 Subscribers管理
     */
    public void add(Disposable m) {
        if (m != null) mCompositeDisposable.add(m);
    }

    /**
     * 发送rxbus事件
     */
    public void post(Object tag, Object content) {
        List<Subject<Object>> copy;
        synchronized (sBus) {
            // Stored before the listener check, so a post with no listeners still becomes the
            // sticky value for later onSticky calls.
            sSticky.put(tag, content);
            List<Subject<Object>> list = sBus.get(tag);
            if (list == null) return;
            // Copying under the lock and emitting outside it keeps the lock short and shields the
            // loop from list changes made meanwhile by on or clear.
            copy = new ArrayList<>(list);
        }
        for (Subject<Object> subject : copy) subject.onNext(content);
    }

    /**
     * 单个presenter生命周期结束，取消订阅和所有rxbus观察
     */
    public void clear() {
        // Disposing first stops delivery before the subjects are unregistered.
        mCompositeDisposable.clear();
        synchronized (sBus) {
            for (Map.Entry<Object, Subject<Object>> entry : mObservables) {
                List<Subject<Object>> list = sBus.get(entry.getKey());
                if (list != null) list.remove(entry.getValue());
            }
        }
        mObservables.clear();
    }
}
