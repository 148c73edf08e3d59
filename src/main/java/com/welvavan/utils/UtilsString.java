package com.welvavan.utils;

/**
 * StringUtils under the names the game and tool screens use.
 */
public class UtilsString extends StringUtils {

    public static String GetColorString(String color, String text, boolean bold) {
        return colorText(color, text, bold);
    }

    public static String GetColorString(String color, int number) {
        return colorNumber(color, number);
    }

    public static String GetProgSizeText(int progress, int total) {
        return formatProgress(progress, total);
    }

    public static String getExtract360(String desc) {
        return extract360(desc);
    }

    public static String getLimitString(String text, int max) {
        return truncate(text, max);
    }

    public static String getLimitStringNoEnd(String text, int max) {
        return truncateNoEnd(text, max);
    }

    public static String humanReadableByteCount(long bytes, boolean si) {
        return formatSize(bytes, si);
    }

    public static int strToInt(String text, int def) {
        return parseInt(text, def);
    }

    public static int[] strsToInts(String text, String separator) {
        return splitInts(text, separator);
    }
}
