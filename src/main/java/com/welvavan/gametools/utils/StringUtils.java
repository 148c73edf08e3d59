package com.welvavan.gametools.utils;

import java.util.Locale;

/**
 * Text helpers of the tool screens.
 */
public class StringUtils {

	/**
	 * The text as html in the given colour, e.g. GetColorString("black", "0x10") gives
	 * "&lt;font color='black'&gt;0x10&lt;/font&gt;".
	 */
	public static String GetColorString(String color, String text) {
		return "<font color='" + color + "'>" + text + "</font>";
	}

	/**
	 * Drops anything before the first '{' or '[' (such as a byte order mark), so the rest can be
	 * parsed as JSON; text without either is returned as it is.
	 */
	public static String JSONTokener(String text) {
		if (text == null) {
			return null;
		}
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '{' || c == '[') {
				return text.substring(i);
			}
		}
		return text;
	}

	/**
	 * For example 1536 gives "1.5 KB" (si false, units of 1024) or "1.5 kB" (si true, units of
	 * 1000).
	 */
	public static String humanReadableByteCount(long bytes, boolean si) {
		int unit = si ? 1000 : 1024;
		if (bytes < unit) {
			return bytes + " B";
		}
		int exp = (int) (Math.log(bytes) / Math.log(unit));
		String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + "";
		return String.format(Locale.getDefault(), "%.1f %sB", bytes / Math.pow(unit, exp), pre);
	}

	public static int strToInt(String text, int def) {
		if (text == null) {
			return def;
		}
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
