package com.welvavan.utils;

/**
 * Publish times of news items: 刚刚, N分钟前, N小时前, then the date.
 */
public class TimeFormatter extends DateUtils {

    public static String format(long time) {
        return formatRelativeOrDate(time, datePattern);
    }
}
