package com.welvavan.utils;

import java.util.Calendar;

/**
 * Clock helper: g() is the hour of the day, 0 to 23, in the default time zone.
 */
public class n0 {

    public static int g() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }
}
