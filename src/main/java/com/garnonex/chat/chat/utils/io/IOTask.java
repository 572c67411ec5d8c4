package com.garnonex.chat.chat.utils.io;

/**
 * Work for RxHelper.doOnIOThread, run on the IO scheduler.
 */
public interface IOTask<T> {
    void doOnIOThread();
}
