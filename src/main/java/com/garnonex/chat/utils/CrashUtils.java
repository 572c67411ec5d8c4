/*
 * Installs one process-wide uncaught-exception handler. It writes a report file, calls the
 * listener, then hands the throwable to the handler that was set before it. The directory and
 * listener sit in static fields read at crash time, so a later init changes where reports go
 * without reinstalling.
 */
package com.garnonex.chat.utils;

import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃日志: 未捕获的异常写成 path 下的一个 txt 文件，再通知监听，最后交回原来的处理器。
 */
public class CrashUtils {

    public interface OnCrashListener {
        void onCrash(String crashInfo, Throwable e);
    }

    /**
     * Read by the handler when a crash happens, not when it is installed.
     */
    private static File sDir;
    private static OnCrashListener sListener;
    private static boolean sInstalled;

    /**
     * 再次调用只更换目录和监听，处理器只装一次
     *
     * @throws IOException 崩溃目录建不出来时
     */
    public static synchronized void init(String path, OnCrashListener listener) throws IOException {
        File dir = new File(path);
        // Passes if the folder exists or could be created.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("can't create crash folder " + path);
        }
        sDir = dir;
        sListener = listener;
        // Later calls stop here after updating sDir and sListener.
        if (sInstalled) return;
        sInstalled = true;
        // Captured before replacement, so the earlier handler still runs last.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            pw.println("Crash Time   : " + time);
            pw.println("Device Model : " + Build.MODEL);
            pw.println("Manufacturer : " + Build.MANUFACTURER);
            pw.println("Android      : " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")");
            pw.println("Thread       : " + thread.getName());
            pw.println();
            e.printStackTrace(pw);
            pw.flush();
            String crashInfo = sw.toString();
            // The millisecond timestamp in the name keeps reports from overwriting each other.
            File file = new File(sDir, "crash_" + System.currentTimeMillis() + ".txt");
            try (FileWriter writer = new FileWriter(file)) {
                writer.write(crashInfo);
            } catch (IOException ignored) {
            }
            if (sListener != null) {
                sListener.onCrash(crashInfo, e);
            }
            // The chain ends here when no earlier handler existed.
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, e);
            }
        });
    }
}
