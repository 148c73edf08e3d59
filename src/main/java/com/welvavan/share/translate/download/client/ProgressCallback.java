/*
 * Throttles download progress reports: the listener callback passes each update to updateProgress,
 * which forwards it to the subclass's onProgress only when enough bytes and enough time have
 * passed since the last report. The first report always goes through and records the starting
 * point. Later reports must beat both a byte threshold and a time threshold.
 */
package com.welvavan.share.translate.download.client;

import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

public abstract class ProgressCallback implements DownloadClient.ProgressListener {

	/**
	 * Zero means no report has been forwarded yet; a first update of 0 leaves it at zero, so the
	 * next update is forwarded at once too.
	 */
	private long lastProgress = 0;
	private long mLast;

	private final long minProgress;
	private final ProgressUnit progressUnit;

	private final long timeInterval;
	private final TimeUnit timeUnit;

	public ProgressCallback(long minProgress, ProgressUnit unit, long time, TimeUnit timeUnit) {
		this.minProgress = minProgress;
		this.progressUnit = unit;

		this.timeInterval = time;
		this.timeUnit = timeUnit;
	}

	public ProgressCallback(long minProgress, ProgressUnit unit) {
		this(minProgress, unit, 0, null);
	}

	public ProgressCallback(long time, TimeUnit timeUnit) {
		this(0, null, time, timeUnit);
	}

	@Override
	public void onProgressChanged(long progress, long size) {
		updateProgress(progress, size);
	}

	private void updateProgress(long progress, long total) {
		if (lastProgress == 0 || mLast == 0) {
			lastProgress = progress;
			mLast = SystemClock.elapsedRealtime();
			onProgress(progress, total);
			return;
		}

		// With no time unit this is 0 ms, so only a positive gap since the last report is
		// required.
		long delta = timeUnit == null ? 0 : timeUnit.toMillis(timeInterval);
		// Without a unit the byte step is 1% of total, e.g. a 5,000,000-byte file needs more than
		// 50,000 new bytes; with KB and minProgress 64 it needs more than 65,536.
		long minDelta = progressUnit == null ? total / 100 : progressUnit.toByte(minProgress);
		long dProgress = progress - lastProgress;
		long current = SystemClock.elapsedRealtime();
		long dTime = current - mLast;
		if (dProgress > minDelta && dTime > delta) {
			lastProgress = progress;
			mLast = current;
			onProgress(lastProgress, total);
		}
	}

	abstract void onProgress(long progress, long total);

	enum ProgressUnit {
		BYTE {
			@Override
			public long toByte(long value) {
				return value;
			}
		},
		KB {
			@Override
			public long toByte(long value) {
				return value * 1024;
			}
		},
		MB {
			@Override
			public long toByte(long value) {
				return value * 1024 * 1024;
			}
		},
		GB {
			@Override
			public long toByte(long value) {
				return value * 1024 * 1024 * 1024;
			}
		};

		public abstract long toByte(long value);
	}
}
