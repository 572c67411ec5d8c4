package com.garnonex.chat.server;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Cookie store kept in the app's shared preferences, so it outlives the process.
 */
public class PersistentCookieStore {
    private static final String COOKIE_PREFS = "CookiePrefsFile";
    private final SharedPreferences cookiePrefs;

    public PersistentCookieStore(Context context) {
        cookiePrefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
    }
}
