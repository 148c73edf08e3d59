package com.welvavan.gametools.utils;

import java.util.regex.Pattern;

/**
 * Text checks of the search box.
 */
public class StringUtil {

	private static final Pattern IPV4 = Pattern.compile(
			"^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)(:\\d{1,5})?$");

	/**
	 * A dotted IPv4 address, optionally with a port.
	 */
	public static boolean isIpAddress(String text) {
		return text != null && IPV4.matcher(text.trim()).matches();
	}
}
