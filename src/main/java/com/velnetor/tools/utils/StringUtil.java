/*
 * String checks and money conversions. The numeric helpers trim before parsing, and on null or
 * unparsable input they return a fallback instead of throwing.
 */
package com.velnetor.tools.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 字符串、金额工具
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * 非空且不是"null"字符串
     */
    public static boolean isNotEmptyAndNull(String str) {
        // Also rejects values such as " NULL ", because the comparison ignores case and
        // surrounding spaces.
        return isNotEmpty(str) && !"null".equalsIgnoreCase(str.trim());
    }

    /**
     * 15位或18位身份证号（18位末位可为X）
     */
    public static boolean isIDCard(String str) {
        // Accepts exactly 15 digits, or 17 digits followed by a digit or X; only the format is
        // checked.
        return str != null && str.matches("^(\\d{15}|\\d{17}[\\dXx])$");
    }

    public static boolean isMobile(String str) {
        return str != null && str.matches("^1\\d{10}$");
    }

    /**
     * 转为double，无法转换时返回null
     */
    public static Double string2double(String str) {
        try {
            return Double.valueOf(str.trim());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 金额保留两位小数，如"12.5"显示为"12.50"，无法转换时原样返回
     */
    public static String formatMoney(String money) {
        try {
            // Rounds HALF_UP, so "12.345" becomes "12.35". toPlainString keeps large values out of
            // exponent form.
            return new BigDecimal(money.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (Exception e) {
            return money;
        }
    }

    /**
     * 金额转double，无法转换时为0
     */
    public static double formatMoneyDouble(String money) {
        Double value = string2double(money);
        return value == null ? 0 : value;
    }

    /**
     * 分转元，如"1234"为"12.34"
     */
    public static String pointsTransferYuan(String points) {
        try {
            // Dividing by 100 is exact, so scale 2 mostly pads: "1234" gives "12.34" and "5" gives
            // "0.05". A fractional input such as "12.345" rounds to "0.12".
            return new BigDecimal(points.trim()).divide(new BigDecimal(100)).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (Exception e) {
            return "0.00";
        }
    }

    /**
     * 元转分，如"12.34"为1234
     */
    public static int yuanTransferPoints(String yuan) {
        try {
            // "12.345" becomes 1234.5, which rounds HALF_UP to 1235. intValue keeps only the low
            // 32 bits for amounts beyond int range.
            return new BigDecimal(yuan.trim()).multiply(new BigDecimal(100)).setScale(0, RoundingMode.HALF_UP).intValue();
        } catch (Exception e) {
            return 0;
        }
    }
}
