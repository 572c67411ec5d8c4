package com.garnonex.chat.chat.utils.io;

/**
 * 在 IO 线程执行的任务，交给 RxHelper.doOnIOThread。
 */
public interface IOTask<T> {
    void doOnIOThread();
}
