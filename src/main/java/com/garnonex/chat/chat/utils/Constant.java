package com.garnonex.chat.chat.utils;

import android.graphics.Color;

import com.garnonex.chat.App;
import com.garnonex.chat.BuildConfig;

import java.io.File;
import java.io.IOException;

/**
 * 全局常量: server address, list paging, divider style and the app's folders.
 */
public class Constant {
    /** 服务器地址, the base of every relative ApiService path */
    public static final String HOST = BuildConfig.DOMAIN;
    /** 帮助页 */
    public static final String HELP_URL = HOST + "help.html";
    /** 汇付开户协议 */
    public static final String HF_PROTO = HOST + "hfproto.html";
    public static final String JRMF_KEY = BuildConfig.JRMF_KEY;

    /** 每页条数: a shorter page is the last one */
    public static final int List_SIZE = 20;
    /** 列表分割线 */
    public static final int RECY_LINE_COLOR = Color.parseColor("#E5E5E5");
    public static final int RECY_COLOR = Color.parseColor("#F2F2F2");
    public static final Float LIN_DP = 1f;

    /**
     * 图片保存目录, created when missing
     */
    public static String getLocalPath() throws IOException {
        return dir("image");
    }

    /**
     * 崩溃日志目录, created when missing
     */
    public static String getCrashPath() throws IOException {
        return dir("crash");
    }

    private static String dir(String name) throws IOException {
        File base = App.getAppContext().getExternalFilesDir(null);
        if (base == null) base = App.getAppContext().getFilesDir();
        File dir = new File(base, name);
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        return dir.getPath();
    }
}
