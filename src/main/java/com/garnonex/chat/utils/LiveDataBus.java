/*
 * Holds one lazily created singleton whose map gives each key a single BusMutableLiveData, created
 * on first use. Plain observers are wrapped in NonStickyObserver, which remembers the value count
 * at wrap time and drops any delivery not newer than it. The wrapper map lets removeObserver find
 * that wrapper from either the original or the wrapped observer.
 */
package com.garnonex.chat.utils;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * 基于 LiveData 的事件总线: 同一个 key 共用一个 LiveData。
 * observe/observeForever 只收到注册之后发出的事件；observeSticky 还会先收到最后一次发出的值。
 */
public final class LiveDataBus {

    /**
     * One LiveData per key; entries are never removed from the map.
     */
    private final Map<String, BusMutableLiveData<Object>> bus = new HashMap<>();

    private LiveDataBus() {
    }

    private static class SingletonHolder {
        /**
         * Built on the first call to get, when the holder class loads.
         */
        private static final LiveDataBus DEFAULT_BUS = new LiveDataBus();
    }

    public static LiveDataBus get() {
        return SingletonHolder.DEFAULT_BUS;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> BusMutableLiveData<T> with(String key, Class<T> type) {
        BusMutableLiveData<Object> data = bus.get(key);
        if (data == null) {
            data = new BusMutableLiveData<>();
            bus.put(key, data);
        }
        return (BusMutableLiveData<T>) data;
    }

    public BusMutableLiveData<Object> with(String key) {
        return with(key, Object.class);
    }

    public static class BusMutableLiveData<T> extends MutableLiveData<T> {
        /** 每次 setValue 加一，用来区分注册前后的值 */
        private int mVersion = 0;
        private final Map<Observer<T>, NonStickyObserver<T>> mWrappers = new HashMap<>();

        @Override
        public void setValue(T value) {
            // postValue also ends in setValue on the main thread, so posted values are counted
            // too.
            mVersion++;
            super.setValue(value);
        }

        @Override
        public void observe(LifecycleOwner owner, Observer<T> observer) {
            // LiveData holds the wrapper, not the caller's observer.
            super.observe(owner, wrap(observer));
        }

        /**
         * 粘性注册: 已有值时立即收到
         */
        public void observeSticky(LifecycleOwner owner, Observer<T> observer) {
            // Left unwrapped, so LiveData's own replay of the current value applies.
            super.observe(owner, observer);
        }

        @Override
        public void observeForever(Observer<T> observer) {
            super.observeForever(wrap(observer));
        }

        @Override
        public void removeObserver(Observer<T> observer) {
            if (observer instanceof NonStickyObserver) {
                // 生命周期结束时 LiveData 传回的是包装后的 observer
                mWrappers.remove(((NonStickyObserver<T>) observer).observer);
                super.removeObserver(observer);
            } else {
                // A caller's own observer is mapped to its wrapper; an unwrapped sticky observer
                // is removed as it is.
                NonStickyObserver<T> wrapper = mWrappers.remove(observer);
                super.removeObserver(wrapper != null ? wrapper : observer);
            }
        }

        private Observer<T> wrap(Observer<T> observer) {
            // One wrapper per observer: a repeated registration reuses it along with its start
            // version.
            NonStickyObserver<T> wrapper = mWrappers.get(observer);
            if (wrapper == null) {
                wrapper = new NonStickyObserver<>(this, observer);
                mWrappers.put(observer, wrapper);
            }
            return wrapper;
        }
    }

    private static class NonStickyObserver<T> implements Observer<T> {
        private final BusMutableLiveData<T> data;
        private final Observer<T> observer;
        private final int startVersion;

        NonStickyObserver(BusMutableLiveData<T> data, Observer<T> observer) {
            this.data = data;
            this.observer = observer;
            // Taken at wrap time, so no value set earlier counts as newer.
            this.startVersion = data.mVersion;
        }

        @Override
        public void onChanged(T t) {
            // Example: with mVersion 3 at registration, LiveData's replay of that value is
            // dropped; the next setValue makes it 4, and it passes.
            if (data.mVersion > startVersion) {
                observer.onChanged(t);
            }
        }
    }
}
