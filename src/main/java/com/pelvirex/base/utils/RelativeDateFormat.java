/*
 * Picks the largest fitting unit for the time elapsed since timeMillis and truncates, so 90
 * minutes ago gives "1小时前".
 */
package com.pelvirex.base.utils;

/**
 * 相对时间文字: 传入发布时间(毫秒时间戳，接口的 passtime)，得到 "刚刚"、"5分钟前"、"3天前" 这样的文字。
 */
public class RelativeDateFormat {
    private static final long ONE_MINUTE = 60 * 1000L;
    private static final long ONE_HOUR = 60 * ONE_MINUTE;
    private static final long ONE_DAY = 24 * ONE_HOUR;
    /**
     * A month counts as 30 days and a year as 365, so 45 days gives "1个月前".
     */
    private static final long ONE_MONTH = 30 * ONE_DAY;
    private static final long ONE_YEAR = 365 * ONE_DAY;

    public static String format(long timeMillis) {
        long delta = System.currentTimeMillis() - timeMillis;
        // A future timeMillis gives a negative delta and also lands here.
        if (delta < ONE_MINUTE) return "刚刚";
        if (delta < ONE_HOUR) return delta / ONE_MINUTE + "分钟前";
        if (delta < ONE_DAY) return delta / ONE_HOUR + "小时前";
        if (delta < 2 * ONE_DAY) return "昨天";
        if (delta < ONE_MONTH) return delta / ONE_DAY + "天前";
        if (delta < ONE_YEAR) return delta / ONE_MONTH + "个月前";
        return delta / ONE_YEAR + "年前";
    }
}
