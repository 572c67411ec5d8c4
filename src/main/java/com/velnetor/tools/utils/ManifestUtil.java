/*
 * Reads one application meta-data value from this app's own manifest and returns it as a string.
 */
package com.velnetor.tools.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 读取AndroidManifest中application的meta-data
 */
public class ManifestUtil {

    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Non-string values such as integers are converted with String.valueOf. A missing key,
            // missing meta-data or a failed lookup all return an empty string.
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("ManifestUtil", e.toString());
        }
        return "";
    }
}
