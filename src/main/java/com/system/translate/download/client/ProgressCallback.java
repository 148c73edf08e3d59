/*
 * Passes download progress on to the subclass's onProgressUpdate only when it has moved far enough
 * and enough time has passed since the last report. onProgress hands each (progress, total) pair
 * to reportProgress, which compares it with the state kept in reportedProgress and mLast. One
 * instance therefore tracks one transfer.
 */
package com.system.translate.download.client;

import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

public abstract class ProgressCallback implements DownloadClient.ProgressListener {

  /**
   * progress计量单位
   */
  enum ProgressUnit {
    BYTE {
      @Override
      public long toByte(long d) {
        return d;
      }
    },
    KB {
      @Override
      public long toByte(long d) {
        return d * 1024L;
      }
    },
    MB {
      @Override
      public long toByte(long d) {
        return d * 1024L * 1024L;
      }
    },
    GB {
      @Override
      public long toByte(long d) {
        return d * 1024L * 1024L * 1024L;
      }
    };

    /**
     * Converts a count in this unit to bytes by powers of 1024; for example, MB.toByte(2) = 2 ×
     * 1024 × 1024 = 2,097,152.
     */
    public abstract long toByte(long d);
  }

  private long reportedProgress = 0;//已经报告的进度
  private long mLast;//上次报告进度的时间

  private final ProgressUnit progressUnit;//progress计量单位
  private final long minProgress;//两个progress之间的最小差值，当差值超过这个值时才会调用回调
  private final long interval;//两次进度回调之间时间间隔的最小值
  private final TimeUnit timeUnit;//时间间隔单位

  public ProgressCallback(long minProgress, ProgressUnit progressUnit, long interval,
      TimeUnit timeUnit) {
    this.minProgress = minProgress;
    this.progressUnit = progressUnit;
    this.interval = interval;
    this.timeUnit = timeUnit;
  }

  public ProgressCallback(long minProgress, ProgressUnit progressUnit) {
    this(minProgress, progressUnit, 0, null);
  }

  public ProgressCallback(long interval, TimeUnit timeUnit) {
    this(0, null, interval, timeUnit);
  }


  @Override
  public void onProgress(long progress, long total) {
    reportProgress(progress, total);
  }

  /**
   * 检查progress，超过间隔时，更新progress并回调
   */
  private void reportProgress(final long progress, final long total) {
    // Either field at 0 means nothing has been reported yet. Because reportedProgress takes the
    // incoming value, every call reports while progress stays 0.
    if (reportedProgress == 0 || mLast == 0) {
      reportedProgress = progress;
      mLast = SystemClock.elapsedRealtime();
      onProgressUpdate(progress, total);
      return;
    }

    long timeInterval;
    if (timeUnit == null) {
      // No time unit means a 0 ms floor, but the strict comparison below still needs at least 1 ms
      // between reports.
      timeInterval = 0;
    } else {
      timeInterval = timeUnit.toMillis(interval);
    }

    final long threshold;
    if (progressUnit == null) {
      // Without a unit the step is 1% of total. A total of 5,000,000 gives 50,000, and a total
      // under 100 gives 0.
      threshold = total / 100;
    } else {
      threshold = progressUnit.toByte(minProgress);
    }

    //计算当前差异
    final long dProgress = progress - reportedProgress;
    final long current = SystemClock.elapsedRealtime();
    final long dTime = current - mLast;

         /*
          * 进度检查通过，进度回调
          */
    if (dProgress > threshold && dTime > timeInterval) {
      reportedProgress = progress;
      mLast = current;
      onProgressUpdate(reportedProgress, total);
    }
  }


  /**
   * 回调进度信息
   */
  abstract void onProgressUpdate(long readSize, long totalSize);
}
