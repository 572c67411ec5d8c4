package com.pelvirex.base.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Creates the presenter named by a screen's generic type argument.
 */
public class TUtil {

    /**
     * @param o the screen; i the position of the type argument in its generic superclass
     * @return a new instance of that type, or null when the class has no such argument
     */
    @SuppressWarnings("unchecked")
    public static <T> T getT(Object o, int i) {
        for (Class<?> c = o.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            Type t = c.getGenericSuperclass();
            if (!(t instanceof ParameterizedType)) continue;
            Type[] args = ((ParameterizedType) t).getActualTypeArguments();
            if (args.length <= i || !(args[i] instanceof Class)) return null;
            try {
                return ((Class<T>) args[i]).newInstance();
            } catch (InstantiationException | IllegalAccessException | ClassCastException e) {
                L.e(e);
                return null;
            }
        }
        return null;
    }
}
