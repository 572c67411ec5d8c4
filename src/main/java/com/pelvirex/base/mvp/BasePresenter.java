/*
 * Presenter base that holds the view, a context, an RxManager and a weakly referenced
 * LifecycleOwner. attachView stores the view and owner and then calls the subclass's onStart;
 * getLifecycle forwards to the owner, so it depends on that owner still being reachable. onDestroy
 * clears the RxManager and drops the view and context.
 */
package com.pelvirex.base.mvp;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;

import com.pelvirex.base.rx.RxManager;

import java.lang.ref.WeakReference;

public abstract class BasePresenter<V extends BaseView> implements LifecycleOwner {

    public V mView;
    public Context mContext;
    public RxManager mRxManage = new RxManager();
    /**
     * 以弱引用持有LifecycleOwner
     */
    protected WeakReference<LifecycleOwner> owner;

    public void attachView(V view, LifecycleOwner owner) {
        this.mView = view;
        this.owner = new WeakReference<>(owner);
        if (mView != null) {
            onStart();
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        return getLifecycleOwner().getLifecycle();
    }

    public abstract void onStart();

    public void onDestroy() {
        mRxManage.clear();
        mView = null;
        mContext = null;
    }

    /**
     * Replaces the owner without setting the view or calling onStart.
     */
    public void injectLifecycleOwner(LifecycleOwner owner) {
        this.owner = new WeakReference<>(owner);
    }

    public LifecycleOwner getLifecycleOwner() {
        return owner.get();
    }
}
