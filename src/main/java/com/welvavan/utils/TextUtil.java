package com.welvavan.utils;

import android.util.Pair;

/**
 * StringUtils under the names the BT game and comment screens use.
 */
public class TextUtil extends StringUtils {

    /** The progress as "downloaded/total (percent)". */
    public static String formatReadingText(long progress, long total, int decimals) {
        return formatProgress(progress, total) + " (" + formatPercent(progress, total, decimals) + ")";
    }

    public static Pair<String, String> splitTitleLabel(String title) {
        return splitTitle(title);
    }
}
