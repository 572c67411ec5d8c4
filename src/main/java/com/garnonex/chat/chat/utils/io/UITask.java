package com.garnonex.chat.chat.utils.io;

/**
 * Work for RxHelper.doOnUiThread, run on the main thread.
 */
public interface UITask<T> {
    void doOnUIThread();
}
