package com.garnonex.chat;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.pelvirex.base.app.BaseApp;
import com.tencent.bugly.crashreport.CrashReport;
import com.garnonex.chat.chat.main.bean.MyObjectBox;

import io.objectbox.BoxStore;

/**
 * 真正的Application (SophixStubApplication hands on to it): the ObjectBox store and crash
 * reporting.
 */
public class App extends BaseApp {
    private static BoxStore boxStore;

    @Override
    public void onCreate() {
        super.onCreate();
        boxStore = MyObjectBox.builder().androidContext(this).build();
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", BuildConfig.DEBUG);
    }

    public static BoxStore getBoxStore() {
        return boxStore;
    }

    /**
     * 当前进程名, or the package's process name when the system lists no process for this pid
     */
    public static String getCurProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) return info.processName;
            }
        }
        return context.getApplicationInfo().processName;
    }
}
