/*
 * Hashes a string with MD5 and returns the digest as upper-case hex text, which ACache uses as a
 * key's file name.
 */
package com.pelvirex.base.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 加密工具: 密码和签名都以大写十六进制 MD5 发送。
 */
public class EncryptUtils {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * MD5 of the UTF-8 bytes, as 32 upper-case hex digits. null or "" gives "".
     */
    public static String encryptMD5ToString(String data) {
        if (data == null || data.length() == 0) return "";
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // Each byte becomes two chars, high nibble first; the & 0x0f drops sign extension,
                // so byte 0xA5 gives "A" then "5".
                out[i * 2] = HEX_DIGITS[(digest[i] >>> 4) & 0x0f];
                out[i * 2 + 1] = HEX_DIGITS[digest[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            // Wrapped as unchecked because every Java platform is required to provide MD5.
            throw new IllegalStateException(e);
        }
    }
}
