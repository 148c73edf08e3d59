package com.welvavan.framework.base.utils;

/**
 * Dates and durations (those of DateUtils), and player positions.
 */
public class TimeUtils extends DateUtils {

    /**
     * A player position in milliseconds as mm:ss (h:mm:ss from an hour on).
     */
    public static String formatTime(int millis) {
        return formatDuration(millis / 1000L);
    }
}
