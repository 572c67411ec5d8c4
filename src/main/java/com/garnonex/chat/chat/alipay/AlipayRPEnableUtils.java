/*
 * Holds one process-wide integer flag in an eagerly created singleton; it stays 1 until
 * setAlipayenable changes it, and reads and writes are not synchronized.
 */
package com.garnonex.chat.chat.alipay;

public class AlipayRPEnableUtils {

    private static final AlipayRPEnableUtils ourInstance = new AlipayRPEnableUtils();

    private int alipayenable = 1; // 未定义，默认返回1

    public static AlipayRPEnableUtils getInstance() {
        return ourInstance;
    }

    private AlipayRPEnableUtils() {
    }

    public int getAlipayenable() {
        return alipayenable;
    }

    public void setAlipayenable(int alipayenable) {
        this.alipayenable = alipayenable;
    }
}
