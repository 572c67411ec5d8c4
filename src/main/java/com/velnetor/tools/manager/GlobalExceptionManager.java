package com.velnetor.tools.manager;

import android.content.Context;

import com.velnetor.tools.utils.LogUtil;

/**
 * 全局异常记录：记录未捕获异常后交给原有处理器
 */
public class GlobalExceptionManager implements Thread.UncaughtExceptionHandler {
    private static GlobalExceptionManager instance;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static synchronized GlobalExceptionManager getInstance() {
        if (instance == null) {
            instance = new GlobalExceptionManager();
        }
        return instance;
    }

    public void init(Context context) {
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        LogUtil.e("jrmf", "uncaught exception: " + e);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }
}
