package com.welvavan.utils;

import android.util.Pair;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text helpers of the app: shortening names and texts, download progress and size texts, html
 * colour markup, title splitting, number parsing and small checks.
 */
public class StringUtils {

    /** Longest nickname shown before it is cut. */
    public static final int NICK_MAX_LENGTH = 8;

    private static final Pattern EXTRACT_CODE = Pattern.compile("(提取码|提取密码|访问密码|密码)\\s*[:：]?\\s*([A-Za-z0-9]{4,})");
    private static final Pattern TITLE_SUFFIX = Pattern.compile("^(.*?)\\s*[(（]([^()（）]*)[)）]\\s*$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern IP = Pattern.compile("^((25[0-5]|2[0-4]\\d|1?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1?\\d?\\d)$");

    // -- shortening

    /** The text cut to at most max characters, with "..." after a cut. Null gives "". */
    public static String truncate(String text, int max) {
        if (text == null) {
            return "";
        }
        return text.length() > max ? text.substring(0, max) + "..." : text;
    }

    /** The text cut to at most max characters, with nothing added. Null gives "". */
    public static String truncateNoEnd(String text, int max) {
        if (text == null) {
            return "";
        }
        return text.length() > max ? text.substring(0, max) : text;
    }

    public static String ellipsize(String text, int max) {
        return truncate(text, max);
    }

    public static String limitLength(String text, int max) {
        return truncate(text, max);
    }

    public static String limitNickLength(String nick) {
        return truncate(nick, NICK_MAX_LENGTH);
    }

    public static String truncateNick(String nick) {
        return truncate(nick, NICK_MAX_LENGTH);
    }

    public static String formatNick(String nick) {
        return truncate(nick, NICK_MAX_LENGTH);
    }

    public static String safeString(String text) {
        return text == null ? "" : text;
    }

    public static String normalizeTag(String tag) {
        return tag == null ? "" : tag.trim();
    }

    public static String toAtText(String name) {
        return "@" + safeString(name);
    }

    public static String toDisplayText(String nick) {
        return toAtText(nick);
    }

    /** The name with the characters that file systems refuse replaced by "_". */
    public static String toValidFileName(String name) {
        return safeString(name).replaceAll("[\\\\/:*?\"<>|\\s]", "_");
    }

    // -- sizes and progress

    /** A byte count as text: 512B, 1.5K, 2.3M, 1.1G (si: powers of 1000 instead of 1024). */
    public static String formatSize(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + "B";
        }
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        char pre = "KMGTPE".charAt(exp - 1);
        return String.format(Locale.getDefault(), "%.1f%c", bytes / Math.pow(unit, exp), pre);
    }

    /** "downloaded/total" in readable sizes, for example 1.5M/20.0M. */
    public static String formatProgress(long progress, long total) {
        return formatSize(progress, false) + "/" + formatSize(total, false);
    }

    public static String formatProgressSize(long progress, long total) {
        return formatProgress(progress, total);
    }

    public static String formatProgressText(long progress, long total) {
        return formatProgress(progress, total);
    }

    public static String formatDownloadSize(long progress, long total) {
        return formatProgress(progress, total);
    }

    public static String formatSizeText(long progress, long total) {
        return formatProgress(progress, total);
    }

    /** The share done, with the given number of decimals, for example 12.34%. 0 total gives 0%. */
    public static String formatPercent(long progress, long total, int decimals) {
        double percent = total <= 0 ? 0 : progress * 100.0 / total;
        return String.format(Locale.getDefault(), "%." + decimals + "f%%", percent);
    }

    public static String formatPercentText(long progress, long total, int decimals) {
        return formatPercent(progress, total, decimals);
    }

    /**
     * Progress and total scaled down together until the total fits an int, for a progress bar.
     */
    public static Pair<Integer, Integer> toProgressPair(long progress, long total) {
        long scale = total / Integer.MAX_VALUE + 1;
        return new Pair<>((int) (progress / scale), (int) (total / scale));
    }

    public static Pair<Integer, Integer> progressPair(long progress, long total) {
        return toProgressPair(progress, total);
    }

    public static Pair<Integer, Integer> calcProgress(long progress, long total) {
        return toProgressPair(progress, total);
    }

    public static Pair<Integer, Integer> calculateProgress(long progress, long total) {
        return toProgressPair(progress, total);
    }

    public static Pair<Integer, Integer> scaleProgress(long progress, long total) {
        return toProgressPair(progress, total);
    }

    // -- html colour markup

    public static String colorNumber(String color, long number) {
        return "<font color='" + color + "'>" + number + "</font>";
    }

    public static String colorCount(String color, int count) {
        return colorNumber(color, count);
    }

    public static String colorText(String color, String text, boolean bold) {
        String body = bold ? "<b>" + safeString(text) + "</b>" : safeString(text);
        return "<font color='" + color + "'>" + body + "</font>";
    }

    public static String colorize(String color, String text, boolean bold) {
        return colorText(color, text, bold);
    }

    public static String formatColorText(String color, String text, boolean bold) {
        return colorText(color, text, bold);
    }

    public static String toColoredHtml(String color, String text, boolean bold) {
        return colorText(color, text, bold);
    }

    // -- titles

    /**
     * A title ending in a bracketed label, as "Name（label）", split into name and label. Without one
     * the label is "".
     */
    public static Pair<String, String> splitTitle(String title) {
        String text = safeString(title);
        Matcher m = TITLE_SUFFIX.matcher(text);
        if (m.matches()) {
            return new Pair<>(m.group(1), m.group(2));
        }
        return new Pair<>(text, "");
    }

    public static Pair<String, String> splitAppTitle(String title) {
        return splitTitle(title);
    }

    public static Pair<String, String> splitBtGameTitle(String title) {
        return splitTitle(title);
    }

    /** The extraction code of a net-disk link named in a description, or null. */
    public static String extract360(String desc) {
        if (desc == null) {
            return null;
        }
        Matcher m = EXTRACT_CODE.matcher(desc);
        return m.find() ? m.group(2) : null;
    }

    // -- parsing and checks

    public static int parseInt(String text, int def) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** The numbers of a separated list; an entry that is not a number counts as 0. */
    public static int[] splitInts(String text, String separator) {
        String[] parts = safeString(text).split(Pattern.quote(separator));
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = parseInt(parts[i], 0);
        }
        return values;
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    /** An account is an email address or an 11-digit mobile number. */
    public static boolean isValidAccount(String text) {
        return isEmail(text) || (text != null && PHONE.matcher(text).matches());
    }

    public static boolean isIp(String text) {
        return text != null && IP.matcher(text).matches();
    }

    /** The md5 of the text in lower-case hex. */
    public static String digest(String text) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return HexUtils.toHexString(bytes);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A string stored as its byte length (an int) followed by its UTF-8 bytes. */
    public static String readString(ByteBuffer buffer) {
        int length = buffer.getInt();
        byte[] bytes = new byte[length];
        buffer.get(bytes);
        try {
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
