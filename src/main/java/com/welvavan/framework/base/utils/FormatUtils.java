package com.welvavan.framework.base.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

/**
 * Display texts: byte sizes, speeds, durations and highlighted keywords.
 */
public class FormatUtils {

    /**
     * Bytes as B, KB, MB or GB, e.g. 1536 gives "1.5KB".
     */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return Math.max(bytes, 0) + "B";
        }
        if (bytes < 1024L * 1024) {
            return String.format(Locale.US, "%.1fKB", bytes / 1024f);
        }
        if (bytes < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB", bytes / (1024f * 1024));
        }
        return String.format(Locale.US, "%.2fGB", bytes / (1024f * 1024 * 1024));
    }

    public static String formatFileSize(long bytes) {
        return formatSize(bytes);
    }

    /** Bytes per second in the size units (callers append "/s"). */
    public static String formatSpeed(long bytesPerSecond) {
        return formatSize(bytesPerSecond);
    }

    /** Seconds as mm:ss (h:mm:ss from an hour on). */
    public static String formatDuration(long seconds) {
        return DateUtils.formatDuration(seconds);
    }

    /**
     * The text with every occurrence of the keyword (ignoring case) in the color.
     */
    public static SpannableStringBuilder highlightKeyword(String text, String keyword, int color) {
        SpannableStringBuilder span = new SpannableStringBuilder(text == null ? "" : text);
        if (text == null) {
            return span;
        }
        if (keyword == null || keyword.length() == 0) {
            return span;
        }
        String lower = text.toLowerCase(Locale.getDefault());
        String key = keyword.toLowerCase(Locale.getDefault());
        int from = 0;
        int index;
        while ((index = lower.indexOf(key, from)) >= 0) {
            span.setSpan(new ForegroundColorSpan(color), index, index + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = index + key.length();
        }
        return span;
    }

    public static SpannableStringBuilder highlightKey(String text, String keyword, int color) {
        return highlightKeyword(text, keyword, color);
    }
}
