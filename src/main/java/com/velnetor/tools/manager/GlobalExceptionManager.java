package com.velnetor.tools.manager;

import android.content.Context;

import com.velnetor.tools.utils.LogUtil;

/**
 * 全局异常记录：记录未捕获异常后交给原有处理器
 */
public class GlobalExceptionManager implements Thread.UncaughtExceptionHandler {
    private static GlobalExceptionManager instance;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private boolean installed;

    public static synchronized GlobalExceptionManager getInstance() {
        if (instance == null) {
            instance = new GlobalExceptionManager();
        }
        return instance;
    }

    /**
     * Once per process: a later call would take as "original" a chain that other handlers installed on top
     * of this one, and a crash would then go round that chain for ever.
     */
    public void init(Context context) {
        if (installed) return;
        installed = true;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        LogUtil.e("jrmf", "uncaught exception: " + e);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }
}
