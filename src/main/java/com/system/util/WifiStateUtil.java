package com.system.util;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Time gates of the hotspot and Wi-Fi steps. The state receivers read the current state on every
 * broadcast, so one change often arrives twice; each gate lets the first event of its kind
 * through and drops a repeat that follows within a short interval. The same kind of gate keeps
 * quick repeated taps from acting twice.
 */
public class WifiStateUtil {

	private static final long EVENT_INTERVAL = 1000L;
	private static final long CLICK_INTERVAL = 500L;

	private static final Map<String, Long> lastPass = new HashMap<String, Long>();
	private static long apClosedTime = 0L;

	private static synchronized boolean pass(String key, long interval) {
		long now = SystemClock.elapsedRealtime();
		Long last = lastPass.get(key);
		if (last != null && now - last < interval) {
			return false;
		}
		lastPass.put(key, now);
		return true;
	}

	public static boolean checkApOpenState() {
		return pass("ap_open", EVENT_INTERVAL);
	}

	public static boolean checkApCloseState() {
		return pass("ap_close", EVENT_INTERVAL);
	}

	public static boolean checkWifiCloseState() {
		return pass("wifi_close", EVENT_INTERVAL);
	}

	/**
	 * False right after onApClosed, while the same close is still being reported.
	 */
	public static synchronized boolean shouldHandleApState() {
		return SystemClock.elapsedRealtime() - apClosedTime >= EVENT_INTERVAL;
	}

	public static synchronized void onApClosed() {
		apClosedTime = SystemClock.elapsedRealtime();
	}

	public static boolean shouldHandleConnected() {
		return pass("connected", EVENT_INTERVAL);
	}

	public static boolean canConnect() {
		return pass("connect", EVENT_INTERVAL);
	}

	/**
	 * Gate of the app list's taps.
	 */
	public static boolean isConnected() {
		return pass("click", CLICK_INTERVAL);
	}

	public static boolean isIntervalElapsed(long interval) {
		return pass("interval_" + interval, interval);
	}
}
