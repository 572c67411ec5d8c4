/*
 * Wraps the "SP_SETTING" SharedPreferences file for primitive values and for Java-serialized
 * objects stored as Base64 strings. An object write goes `put` → `ObjectOutputStream` → Base64 →
 * `setValue`, and a read goes `getString` → Base64 decode → `readObject`. Most accessors lazily
 * fill the shared static `sp` with whichever context arrives first. By contrast, `remove`,
 * `clear`, `contains` and `getAll` fetch their own instance on each call. `saveUser` and `getUser`
 * store the logged-in `RegisterBean` under the key "user" using the application context.
 */
package com.garnonex.chat.chat.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.garnonex.chat.App;
import com.garnonex.chat.chat.login.bean.RegisterBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;
import java.util.Set;

public class SPUtil {

    /**
     * This static field is shared by most methods and is created on the first call that finds it
     * null.
     */
    private static SharedPreferences sp;

    public static final String SharePreferncesName = "SP_SETTING";

    public static final String CookieName = "COOKIE";

    /**
     * The keys, values and map implementation must all be serializable. If serialization throws,
     * the exception is caught and false is returned.
     */
    public static <K extends Serializable, V extends Serializable> boolean setMap(Context context, String key,
                                                                                  Map<K, V> map) {
        if (sp == null) {
            sp = context.getSharedPreferences(SharePreferncesName, Context.MODE_PRIVATE);
        }
        boolean result;
        try {
            result = SPUtil.put(context, key, map);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return result;
    }


    /* 保存对象 */
    public static boolean put(Context context, String key,
                               Object object) throws IOException {
        // A null object returns false and leaves any stored value under the key untouched.
        if (object == null) {
            return false;
        }

        // 创建字节输出流
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 创建对象输出流，并封装字节流
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        // 将对象放入输出流
        oos.writeObject(object);
        // 将对象转换成byte数组，并将其进行base64编码
        String objectStr = new String(Base64.encode(baos.toByteArray(),
                Base64.DEFAULT));
        baos.close();
        oos.close();

        // 将base64编码后的字符串写入SharedPreferences
        setValue(context, key, objectStr);
        // True is returned even if the commit inside `setValue` fails.
        return true;
    }


    /**
     * 设置ＳＰ值
     */
    public static boolean setValue(Context context, String key, Object value) {
        if (sp == null) {
            sp = context.getSharedPreferences(SharePreferncesName, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor edit = sp.edit();
        // The value type is chosen at runtime. `commit` writes synchronously and reports success.
        // Values of any other type (Double, Set, arbitrary objects) store nothing.
        if (value instanceof String) {
            return edit.putString(key, (String) value).commit();
        } else if (value instanceof Boolean) {
            return edit.putBoolean(key, (Boolean) value).commit();
        } else if (value instanceof Float) {
            return edit.putFloat(key, (Float) value).commit();
        } else if (value instanceof Integer) {
            return edit.putInt(key, (Integer) value).commit();
        } else if (value instanceof Long) {
            return edit.putLong(key, (Long) value).commit();
        } else if (value instanceof Set<?>) {
            IllegalArgumentException illegalArgumentException = new IllegalArgumentException(
                    "Value can not be Set object!");
        }
        // This is reached for every unsupported type, including Set.
        return false;
    }


    /**
     * 保存用户
     */
    public static boolean saveUser(RegisterBean user) {
        if (sp == null) {
            sp = App.getAppContext()
                    .getSharedPreferences(SharePreferncesName, Context.MODE_PRIVATE);
        }
        boolean result;
        try {
            result = SPUtil.put(App.getAppContext(), "user", user);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return result;
    }

    /**
     * 获取用户
     */
    public static RegisterBean getUser(){
        RegisterBean object = null;
        try {
            // A missing key decodes to null, and casting null succeeds. Any deserialization or
            // cast failure is logged, and null is returned.
            object = (RegisterBean) SPUtil.get(App.getAppContext(), "user");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }


    private static Object get(Context context, String key)
            throws IOException, ClassNotFoundException {
        // The empty default makes a missing key return null rather than failing in decode.
        String wordBase64 = getString(context, key, "");
        if (TextUtils.isEmpty(wordBase64)) {
            return null;
        }
        // 将base64格式字符串还原成byte数组
        byte[] objBytes = Base64
                .decode(wordBase64.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(objBytes);
        // 创建对象输入流，并封装字节流
        ObjectInputStream ois = new ObjectInputStream(bais);
        // This needs the stored class to still be loadable and compatible, or `readObject` throws.
        Object obj = ois.readObject();
        bais.close();
        ois.close();
        // 将数组反序列化成对象
        return obj;
    }

    public static String getString(Context context, String key, String defaultValue) {
        if (sp == null) {
            sp = context.getSharedPreferences(SharePreferncesName, Context.MODE_PRIVATE);
        }
        return sp.getString(key, defaultValue);
    }

    /**
     * The generic cast is unchecked. A map whose stored key or value types differ only fails where
     * its entries are used.
     */
    public static <K extends Serializable, V extends Serializable> Map<K, V> getMap(Context context, String key) {
        Map<K, V> map = null;
        try {
            map = (Map<K, V>) SPUtil.get(context, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        if (sp == null) {
            sp = context.getSharedPreferences(SharePreferncesName, Context.MODE_PRIVATE);
        }
        return sp.getBoolean(key, defaultValue);
    }

    public static Float getFloat(Context context, String key, float defaultValue) {
        if (sp == null) {
            sp = context.getSharedPreferences(SharePreferncesName, Context.MODE_PRIVATE);
        }
        return sp.getFloat(key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        if (sp == null) {
            sp = context.getSharedPreferences(SharePreferncesName, Context.MODE_PRIVATE);
        }
        return sp.getInt(key, defaultValue);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        if (sp == null) {
            sp = context.getSharedPreferences(SharePreferncesName, Context.MODE_PRIVATE);
        }
        return sp.getLong(key, defaultValue);
    }


    /**
     * Only this key is removed, and the commit is synchronous.
     */
    public static boolean remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(SharePreferncesName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        return editor.commit();
    }


    public static boolean clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SharePreferncesName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        return editor.commit();
    }

    /**
     * Clears an arbitrary named preferences file rather than "SP_SETTING".
     */
    public static boolean clear(Context context, String sharePreferncesName) {
        SharedPreferences sp = context.getSharedPreferences(sharePreferncesName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        return editor.commit();
    }

    public static boolean contains(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(SharePreferncesName,
                Context.MODE_PRIVATE);
        return sp.contains(key);
    }


    /**
     * Serialized objects appear here as their Base64 strings.
     */
    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SharePreferncesName,
                Context.MODE_PRIVATE);
        return sp.getAll();
    }

}
