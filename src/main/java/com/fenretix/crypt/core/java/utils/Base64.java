package com.fenretix.crypt.core.java.utils;

public class Base64 {
    /** Standard Base64 (with padding, no line breaks) of the bytes, as ASCII bytes. */
    public static byte[] encodeBase64(byte[] data) {
        return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
    }
}
