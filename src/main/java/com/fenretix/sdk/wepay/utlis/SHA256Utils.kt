package com.fenretix.sdk.wepay.utlis

import java.security.MessageDigest

object SHA256Utils {
    /** SHA-256 of the UTF-8 text as 64 lower-case hex digits. */
    fun getSHA256StrJava(str: String): String {
        val digest = MessageDigest.getInstance("SHA-256").digest(str.toByteArray(Charsets.UTF_8))
        val builder = StringBuilder()
        for (b in digest) {
            builder.append(String.format("%02x", b.toInt() and 0xff))
        }
        return builder.toString()
    }
}
