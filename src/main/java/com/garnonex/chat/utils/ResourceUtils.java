/*
 * Reads an asset file fully into memory and decodes it as UTF-8.
 */
package com.garnonex.chat.utils;

import com.pelvirex.base.app.BaseApp;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 读取 assets 下的文件。
 */
public class ResourceUtils {

    /**
     * assets 文件内容(UTF-8)；读不到时返回 null
     */
    public static String readStringFromAssert(String fileName) {
        // try-with-resources closes the asset stream on every path, the failing ones included.
        try (InputStream in = BaseApp.getAppContext().getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1, since one read may return fewer bytes
            // than the file holds.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
