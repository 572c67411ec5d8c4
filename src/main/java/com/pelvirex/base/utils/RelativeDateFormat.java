package com.pelvirex.base.utils;

/**
 * 相对时间文字: 传入已过去的秒数(接口的 passtime)，得到 "刚刚"、"5分钟前"、"3天前" 这样的文字。
 */
public class RelativeDateFormat {
    private static final long ONE_MINUTE = 60;
    private static final long ONE_HOUR = 60 * ONE_MINUTE;
    private static final long ONE_DAY = 24 * ONE_HOUR;
    private static final long ONE_MONTH = 30 * ONE_DAY;
    private static final long ONE_YEAR = 365 * ONE_DAY;

    public static String format(long passSeconds) {
        if (passSeconds < ONE_MINUTE) return "刚刚";
        if (passSeconds < ONE_HOUR) return passSeconds / ONE_MINUTE + "分钟前";
        if (passSeconds < ONE_DAY) return passSeconds / ONE_HOUR + "小时前";
        if (passSeconds < 2 * ONE_DAY) return "昨天";
        if (passSeconds < ONE_MONTH) return passSeconds / ONE_DAY + "天前";
        if (passSeconds < ONE_YEAR) return passSeconds / ONE_MONTH + "个月前";
        return passSeconds / ONE_YEAR + "年前";
    }
}
