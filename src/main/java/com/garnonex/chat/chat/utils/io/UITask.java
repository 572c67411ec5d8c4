package com.garnonex.chat.chat.utils.io;

/**
 * 在主线程执行的任务，交给 RxHelper.doOnUiThread。
 */
public interface UITask<T> {
    void doOnUIThread();
}
