package com.welvavan.framework.base.utils;

/**
 * Player times.
 */
public class TimeFormatUtils {

    /**
     * A duration in milliseconds as mm:ss (h:mm:ss from an hour on).
     */
    public static String formatDuration(int millis) {
        return DateUtils.formatDuration(millis / 1000L);
    }
}
