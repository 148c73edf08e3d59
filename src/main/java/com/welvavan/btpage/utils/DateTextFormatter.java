/*
 * Formats a millisecond timestamp as short text relative to the current day. The same day gives a
 * fixed prefix plus month.day, and the previous day gives a fixed word. Other dates in the current
 * year give month.day, and any other year gives year.month.day. Day comparisons use copies
 * truncated to midnight in the default time zone.
 */
package com.welvavan.btpage.utils;

import java.util.Calendar;

public class DateTextFormatter {

    private static String formatMonthDay(Calendar cal) {
        // Calendar.MONTH is zero-based, so one is added; for example, March 5 formats as 03.05.
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DATE);
        return String.format("%02d.%02d", month, day);
    }

    public static String formatRelativeDate(long ms) {
        Calendar today = Calendar.getInstance();
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(ms);

        // 归零时间，只比较日期
        Calendar today0 = truncateToDay(today);
        Calendar date0 = truncateToDay(date);

        // The clone keeps today0 intact. add rolls across month and year boundaries, so on January
        // 1 this becomes December 31 of the previous year.
        Calendar yesterday0 = (Calendar) today0.clone();
        yesterday0.add(Calendar.DATE, -1);

        if (date0.equals(today0)) {
            return "今天/" + formatMonthDay(date);
        }

        if (date0.equals(yesterday0)) {
            return "昨天";
        }

        // This also covers later dates in the current year, which get the same month.day form as
        // earlier ones.
        if (date.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            return formatMonthDay(date);
        }

        return formatYearDate(date);
    }

    private static String formatYearDate(Calendar cal) {
        return cal.get(Calendar.YEAR) + "." + formatMonthDay(cal);
    }

    private static Calendar truncateToDay(Calendar cal) {
        Calendar c = (Calendar) cal.clone();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
}
