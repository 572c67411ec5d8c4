/*
 * Formats durations as day, hour, minute and second text, formats timestamps with a pattern, and
 * finds the first and last millisecond of a calendar day.
 */
package com.pelvirex.base.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具: 时长文字、日期格式化、一天的起止时间。
 */
public class TimeUtil {

    public static final String dateFormatYMD = "yyyy-MM-dd";
    public static final String dateFormatYMDHMS = "yyyy-MM-dd HH:mm:ss";

    /**
     * 分钟数转成时长文字，如 125 得到 "2小时5分钟"
     */
    public static String formatTime(int minutes) {
        // Minutes times 60000 gives millis, so 125 becomes 7500000 ms and then "2小时5分钟".
        return formatTime(minutes * 60000L);
    }

    /**
     * 毫秒数转成时长文字，如 90061000 得到 "1天1小时1分钟1秒"；为 0 的部分省略
     */
    public static String formatTime(long millis) {
        // Negative millis clamp to 0, and any sub-second remainder is dropped.
        long seconds = Math.max(0, millis / 1000);
        long day = seconds / 86400;
        long hour = seconds % 86400 / 3600;
        long minute = seconds % 3600 / 60;
        long second = seconds % 60;
        StringBuilder sb = new StringBuilder();
        if (day > 0) sb.append(day).append("天");
        if (hour > 0) sb.append(hour).append("小时");
        if (minute > 0) sb.append(minute).append("分钟");
        // Seconds are written when non-zero or when nothing else was written, so 0 gives "0秒".
        if (second > 0 || sb.length() == 0) sb.append(second).append("秒");
        return sb.toString();
    }

    public static String getStringByFormat(long millis, String format) {
        // A fresh SimpleDateFormat per call keeps threads apart, because that class is not
        // thread-safe.
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(millis));
    }

    public static String getStringByFormat(Date date, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    /**
     * 当天 00:00:00.000 的毫秒时间
     */
    public static long getFirstTimeOfDay(Date date) {
        // Calendar.getInstance uses the default time zone, so the day boundaries follow the device
        // setting.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * 当天 23:59:59.999 的毫秒时间
     */
    public static long getLastTimeOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 999);
        return c.getTimeInMillis();
    }

    /**
     * 距 date 已过去的秒数；date 为 null 时返回 0
     */
    public static int calLastedTime(Date date) {
        if (date == null) return 0;
        // A date in the future gives a negative count.
        return (int) ((System.currentTimeMillis() - date.getTime()) / 1000);
    }
}
