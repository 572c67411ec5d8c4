package com.garnonex.chat.chat.utils.io;

/**
 * 先在 IO 线程再回主线程执行的任务，交给 RxHelper.doTask；两段都能通过 getT() 取到构造时传入的数据。
 */
public abstract class Task<T> implements IOTask<T>, UITask<T> {
    private final T t;

    public Task(T t) {
        this.t = t;
    }

    public T getT() {
        return t;
    }
}
