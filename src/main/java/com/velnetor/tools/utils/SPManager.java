/*
 * Lazily created singleton that reads and writes strings, ints and booleans in one private
 * SharedPreferences file. Each call looks the file up again through the given context, so any
 * context of the app works.
 */
package com.velnetor.tools.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK本地存储
 */
public class SPManager {
    private static final String NAME = "jrmf_sp";
    private static SPManager instance;

    public static synchronized SPManager getInstance() {
        if (instance == null) {
            instance = new SPManager();
        }
        return instance;
    }

    private SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public void putString(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background. A
        // following get sees the new value, but no write result is reported.
        sp(context).edit().putString(key, value).apply();
    }

    public String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }
}
