/*
 * Defines seven consecutive integer codes, 15 through 21, for download states from pending to
 * installed.
 */
package com.welvavan.version;

public class DownloadStatus {

	public static final int STATUS_PENDING = 15;

	public static final int STATUS_RUNNING = 16;

	public static final int STATUS_PAUSED = 17;

	public static final int STATUS_DONE = 18;

	public static final int STATUS_FAILED = 19;

	public static final int STATUS_CANCELLED = 20;

	public static final int STATUS_INSTALLED = 21;
}
