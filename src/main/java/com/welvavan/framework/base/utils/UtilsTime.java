package com.welvavan.framework.base.utils;

/**
 * Dates (those of DateUtils) under the names the chat module uses.
 */
public class UtilsTime extends DateUtils {

    public static String getFormatTimeString(long time, String pattern) {
        return formatDate(time, pattern);
    }
}
