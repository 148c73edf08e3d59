package com.welvavan.utils;

/**
 * TimeUtils under the names the recommended topic screens use.
 */
public class TimeUtil extends TimeUtils {

    /** The current year/month/day/hour, as one key per hour. */
    public static String getNowHour() {
        return formatCurrentDateHour();
    }
}
