package com.garnonex.chat.utils;

import com.pelvirex.base.utils.EncryptUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * Request signing and form encoding for the app's server requests.
 */
public class MapUtils {

    /**
     * Signs the parameters as Ext.kt createMap does: every entry except "action", sorted by key,
     * joined as k=v&amp;..., prefixed with the salt and MD5-hashed. Put the sign into the map last.
     */
    public static String getSign(Map<String, ?> map) {
        Map<String, Object> sorted = new TreeMap<>();
        for (Map.Entry<String, ?> e : map.entrySet()) {
            if (!"action".equals(e.getKey())) {
                sorted.put(e.getKey(), e.getValue());
            }
        }
        return EncryptUtils.encryptMD5ToString(("YOUR_SIGN_SALT:" + map2Form(sorted)).trim());
    }

    /**
     * Joins the entries as k=v&amp;k=v in the map's own order, values as they are.
     */
    public static String map2Form(Map<String, Object> map) {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            if (b.length() > 0) {
                b.append('&');
            }
            b.append(e.getKey()).append('=').append(e.getValue());
        }
        return b.toString();
    }
}
