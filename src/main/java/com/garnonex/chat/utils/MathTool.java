/*
 * Converts a yuan amount to whole cents as text, rounding the double's shortest decimal form, not
 * its binary value.
 */
package com.garnonex.chat.utils;

import java.math.BigDecimal;

/**
 * 金额换算。
 */
public class MathTool {

    /**
     * 元转分，四舍五入到整数分，如 12.345 得到 "1235"
     */
    public static String changeY2F(double yuan) {
        return BigDecimal.valueOf(yuan).movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
