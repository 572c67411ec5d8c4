/*
 * Null and emptiness checks. isEmpty tests types in order and returns false for any other non-null
 * object, including primitive arrays such as an empty int[].
 */
package com.pelvirex.base.utils;

import java.util.Collection;
import java.util.Map;

/**
 * 判空工具: empty means null, a blank string, or an empty collection, map or array.
 */
public class NullUtil {

    public static boolean isNull(Object o) {
        return o == null;
    }

    public static boolean isNotNull(Object o) {
        return o != null;
    }

    public static boolean isEmpty(Object o) {
        if (o == null) return true;
        // The text is trimmed first, so "  " counts as empty.
        if (o instanceof CharSequence) return o.toString().trim().length() == 0;
        if (o instanceof Collection) return ((Collection) o).isEmpty();
        if (o instanceof Map) return ((Map) o).isEmpty();
        if (o instanceof Object[]) return ((Object[]) o).length == 0;
        return false;
    }

    public static boolean isNotEmpty(Object o) {
        return !isEmpty(o);
    }
}
