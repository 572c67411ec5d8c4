package com.garnonex.chat.chat.utils.io;

/**
 * Work for RxHelper.doTask: doOnIOThread on the IO scheduler, then doOnUIThread on the main thread.
 * Both see the value given to the constructor as t.
 */
public abstract class Task<T> {
    protected T t;

    public Task(T t) {
        this.t = t;
    }

    public abstract void doOnIOThread();

    public abstract void doOnUIThread();
}
