package com.system.util;

import android.os.SystemClock;

/**
 * Drops a click that follows the previous accepted one within 500 ms.
 */
public class ClickUtil {

	private static final long MIN_INTERVAL = 500L;
	private static long lastClickTime = 0L;

	public static synchronized boolean isClickAllowed() {
		long now = SystemClock.elapsedRealtime();
		if (now - lastClickTime < MIN_INTERVAL) {
			return false;
		}
		lastClickTime = now;
		return true;
	}
}
