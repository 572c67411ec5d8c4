// Stand-in for RxLife (com.dhh.rxlife2): binds an Observable to a LifecycleOwner, disposing the
// subscription when the owner is destroyed.
package com.dhh.rxlife2;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public final class RxLife {
    private final LifecycleOwner mOwner;

    private RxLife(LifecycleOwner owner) {
        mOwner = owner;
    }

    public static RxLife with(LifecycleOwner owner) {
        return new RxLife(owner);
    }

    public <T> ObservableTransformer<T, T> bindToLifecycle() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                final Lifecycle lifecycle = mOwner.getLifecycle();
                final DisposeOnDestroy observer = new DisposeOnDestroy();
                return upstream.doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable d) {
                        observer.disposable = d;
                        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) d.dispose();
                        else lifecycle.addObserver(observer);
                    }
                }).doFinally(new Action() {
                    @Override
                    public void run() {
                        lifecycle.removeObserver(observer);
                    }
                });
            }
        };
    }

    static final class DisposeOnDestroy implements LifecycleObserver {
        Disposable disposable;

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        void onDestroy() {
            if (disposable != null) disposable.dispose();
        }
    }
}
