package com.welvavan.utils;

import java.util.Date;

/**
 * DateUtils under the names the topic, gift and profile screens use. Times are milliseconds.
 */
public class TimeUtils extends DateUtils {

    /** Recent times as 刚刚, N分钟前, N小时前, 昨天, ...; older ones in months and years. */
    public static String formatTime(long time) {
        return formatTimeAgoLong(time);
    }

    public static String formatDate(long time) {
        return formatDate(datePattern, new Date(time));
    }

    public static int getYear(long time) {
        return yearOf(time);
    }

    public static int getDaysOfMonth(int year, int month) {
        return daysInMonth(year, month);
    }
}
