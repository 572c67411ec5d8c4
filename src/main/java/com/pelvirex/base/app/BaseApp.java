package com.pelvirex.base.app;

import android.app.Application;
import android.content.Context;

/**
 * Application base: keeps the application context for static helpers.
 */
public class BaseApp extends Application {
    private static BaseApp sApp;

    @Override
    public void onCreate() {
        super.onCreate();
        sApp = this;
    }

    public static Context getAppContext() {
        return sApp;
    }
}
