package com.welvavan.controller.stream.reader;

import android.os.SystemClock;

/**
 * Counts the bytes of one transfer per one-second window and, once a window has taken more than
 * the limit, waits for the window to end, so the transfer averages at most limit bytes a second.
 */
public class StreamStats {

	private static final long WINDOW_MS = 1000;

	private final int limit;
	private long windowStart;
	private long windowBytes;

	private StreamStats(int limit) {
		this.limit = limit;
		this.windowStart = SystemClock.elapsedRealtime();
	}

	/**
	 * @param limit bytes per second; Integer.MAX_VALUE means no limit
	 */
	public static StreamStats create(int limit) {
		return new StreamStats(limit);
	}

	public void record(int len) {
		long now = SystemClock.elapsedRealtime();
		if (now - windowStart >= WINDOW_MS) {
			windowStart = now;
			windowBytes = 0;
		}
		windowBytes += len;
		if (limit != Integer.MAX_VALUE && windowBytes >= limit) {
			long rest = WINDOW_MS - (now - windowStart);
			if (rest > 0) {
				SystemClock.sleep(rest);
			}
			windowStart = SystemClock.elapsedRealtime();
			windowBytes = 0;
		}
	}
}
