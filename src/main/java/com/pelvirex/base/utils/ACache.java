/*
 * Stores Serializable values in one file per key under the app cache dir, each file holding an
 * expiry time in millis followed by the object. get hands out one shared instance per directory,
 * and put and getAsObject synchronize on it so a write and a read don't overlap within the
 * process. Expired or unreadable files are deleted when read.
 */
package com.pelvirex.base.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件缓存: 每个 key 一个文件，放在 cacheDir/ACache 下，可带保存秒数，过期后读取得到 null 并删除文件。
 */
public class ACache {
    /**
     * Keyed by absolute directory path.
     */
    private static final Map<String, ACache> INSTANCES = new HashMap<>();
    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static synchronized ACache get(Context ctx) {
        File dir = new File(ctx.getCacheDir(), "ACache");
        ACache cache = INSTANCES.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir);
            INSTANCES.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    public void put(String key, String value) {
        // A negative save time makes the deadline Long.MAX_VALUE, so a string stored this way
        // never expires.
        put(key, value, -1);
    }

    /**
     * @param saveTime 保存秒数，小于 0 表示不过期
     */
    public synchronized void put(String key, Serializable value, int saveTime) {
        File file = newFile(key);
        // A null value removes the entry instead of storing it.
        if (value == null) {
            file.delete();
            return;
        }
        // For example, saveTime 60 gives now + 60000 ms; the 1000L keeps the product in long
        // arithmetic.
        long deadline = saveTime < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + saveTime * 1000L;
        cacheDir.mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeLong(deadline);
            out.writeObject(value);
        } catch (Exception e) {
            // 写不进去的对象不缓存
            L.e(e);
            file.delete();
        }
    }

    /**
     * 未缓存、已过期或读不出时返回 null
     */
    public synchronized Object getAsObject(String key) {
        File file = newFile(key);
        if (!file.exists()) return null;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // The deadline is read before the object, matching the write order in put.
            if (in.readLong() < System.currentTimeMillis()) {
                file.delete();
                return null;
            }
            return in.readObject();
        } catch (Exception e) {
            file.delete();
            return null;
        }
    }

    /**
     * 存入的是字符串时返回它，否则 null
     */
    public String getAsString(String key) {
        Object value = getAsObject(key);
        return value instanceof String ? (String) value : null;
    }

    private File newFile(String key) {
        // Hashing turns any key into a 32-character hex file name.
        return new File(cacheDir, EncryptUtils.encryptMD5ToString(key));
    }
}
