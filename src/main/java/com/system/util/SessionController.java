package com.system.util;

import android.os.SystemClock;

import com.welvavan.logger.Logger;

/**
 * Accounts one hotspot session: when it started, the bytes that went out in it, and whether the
 * hotspot popup is still showing. The totals are logged when the session stops.
 */
public class SessionController {

	private static final String TAG = "ShareSession";

	private static SessionController instance;

	private long startTime;
	private long transferredBytes;
	private boolean showing;

	public static synchronized SessionController getInstance() {
		if (instance == null) {
			instance = new SessionController();
		}
		return instance;
	}

	public synchronized void start() {
		startTime = SystemClock.elapsedRealtime();
		transferredBytes = 0L;
		showing = true;
	}

	public synchronized void stop() {
		if (startTime != 0L) {
			long spent = SystemClock.elapsedRealtime() - startTime;
			Logger.i(TAG, "session of " + spent + " ms sent " + transferredBytes + " bytes");
		}
		startTime = 0L;
		transferredBytes = 0L;
		showing = false;
	}

	/**
	 * A file sent from the hotspot side has been fully received.
	 */
	public synchronized void addSentSize(long size) {
		transferredBytes += size;
	}

	/**
	 * A file sent from a joined device has been fully received.
	 */
	public synchronized void addTransferSize(long size) {
		transferredBytes += size;
	}

	public synchronized void setShowing(boolean showing) {
		this.showing = showing;
	}
}
