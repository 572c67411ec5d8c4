/*
 * Hashes text with MD5 and renders the 16-byte digest as hex.
 */
package com.fenretix.crypt.core.java.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    /** MD5 of the UTF-8 text as 32 lower-case hex digits. */
    public static String getMD5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // The & 0xff turns a signed byte such as -1 into 255, so the output is "ff" and
                // not a sign-extended value. The 02 keeps leading zeros, so each byte gives
                // exactly two digits.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required algorithm on standard Java platforms, so this is not expected; it
            // is rethrown unchecked so callers need no catch.
            throw new IllegalStateException(e);
        }
    }
}
