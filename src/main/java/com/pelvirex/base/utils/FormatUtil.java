/*
 * Validates strings with precompiled patterns and two hand-written checks: a per-code-point
 * percent encoder for URLs and a Luhn checksum for card numbers. Every boolean check returns false
 * for null except checkBankCard, which returns true because its result means the number is wrong.
 */
package com.pelvirex.base.utils;

import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

/**
 * 格式校验工具: 手机号、账号、网址、Base64、银行卡号。
 */
public class FormatUtil {

    /** 中国大陆手机号: 1 开头的 11 位数字 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /** 首字符为字母或汉字 */
    private static final Pattern OK_FIRST = Pattern.compile("^[A-Za-z\\u4e00-\\u9fa5]");
    private static final Pattern ENGLISH_FIRST = Pattern.compile("^[A-Za-z]");
    /** 6-16 位数字和字母 */
    private static final Pattern ACCOUNT = Pattern.compile("^[A-Za-z0-9]{6,16}$");
    /**
     * (?i) makes the scheme case-insensitive; anything non-blank after :// passes.
     */
    private static final Pattern HTTP_URL = Pattern.compile("^(?i)https?://\\S+$");
    /**
     * The length must be a positive multiple of 4, with at most two trailing = padding chars, so
     * an empty string fails.
     */
    private static final Pattern BASE64 =
            Pattern.compile("^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)$");

    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }

    /**
     * 首字符是否可用于拼音索引(字母或汉字)
     */
    public static boolean isOkFirst(String str) {
        // find anchored by ^ tests only the first character; the rest of the string can be
        // anything.
        return str != null && OK_FIRST.matcher(str).find();
    }

    public static boolean isEnglishFirst(String str) {
        return str != null && ENGLISH_FIRST.matcher(str).find();
    }

    public static boolean isAccount(String str) {
        return str != null && ACCOUNT.matcher(str).matches();
    }

    public static boolean isHttpUrl(String url) {
        return url != null && HTTP_URL.matcher(url.trim()).matches();
    }

    public static boolean isBase64(String str) {
        return str != null && BASE64.matcher(str).matches();
    }

    /**
     * 对网址中的非 ASCII 字符和空白做 UTF-8 百分号编码，网址本身的分隔符和已编码的 %xx 保持不变。
     */
    public static String encodeUrl(String url) {
        if (url == null) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < url.length(); ) {
            int c = url.codePointAt(i);
            i += Character.charCount(c);
            // Printable ASCII from 0x21 to 0x7E is kept as is, so / ? & and existing %xx stay; a
            // space or control char is encoded, so a space becomes %20.
            if (c > 0x20 && c < 0x7f) {
                sb.append((char) c);
            } else {
                // A code point outside that range becomes its UTF-8 bytes, each written as %XX, so
                // é gives %C3%A9.
                for (byte b : new String(Character.toChars(c)).getBytes(StandardCharsets.UTF_8)) {
                    sb.append('%').append(String.format("%02X", b & 0xff));
                }
            }
        }
        return sb.toString();
    }

    /**
     * 银行卡号校验(Luhn): 返回 true 表示卡号有误(不是 13-19 位数字或校验位不对)，AddCardActivity 据此提示
     */
    public static boolean checkBankCard(String cardId) {
        if (cardId == null || !cardId.matches("\\d{13,19}")) return true;
        int sum = 0;
        boolean doubled = false;
        // Walks from the rightmost (check) digit leftward and doubles every second digit,
        // subtracting 9 when the result exceeds 9, so 8 becomes 16 and then 7.
        for (int i = cardId.length() - 1; i >= 0; i--) {
            int n = cardId.charAt(i) - '0';
            if (doubled) {
                n *= 2;
                if (n > 9) n -= 9;
            }
            sum += n;
            doubled = !doubled;
        }
        // A valid number sums to a multiple of 10, so true here flags a bad number.
        return sum % 10 != 0;
    }
}
