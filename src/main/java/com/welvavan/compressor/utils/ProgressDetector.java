/*
 * Throttles progress callbacks. onProgress forwards to onReport on the first call, and afterwards
 * only when progress has grown by more than a step and more time than an interval has passed since
 * the last report. The step is a fixed size in a unit or, without a unit, one percent of the
 * total. The interval is a TimeUnit duration, or zero without one. onComplete and onFailure are
 * left to subclasses.
 */
package com.welvavan.compressor.utils;

import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

/**
 * 进度Detector，降低进度回调频率
 */
public abstract class ProgressDetector implements ProgressListener {

    /**
     * toByte multiplies without overflow checks; for example, KB.toByte(64) returns 65536.
     */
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

    /**
     * lastProgress and lastReportTime are both zero until the first report. Neither is ever reset,
     * so a detector reused for a second file compares against the first file's progress.
     */
    private long lastProgress = 0;

    private long lastReportTime;

    private final long stepValue;

    private final ProgressUnit stepUnit;

    private final long intervalValue;

    private final TimeUnit intervalUnit;

    public ProgressDetector(long stepValue, ProgressUnit stepUnit) {
        this(stepValue, stepUnit, 0, null);
    }

    /**
     * This constructor leaves stepUnit null, so it also uses the one-percent step.
     */
    public ProgressDetector(long intervalValue, TimeUnit intervalUnit) {
        this(0, null, intervalValue, intervalUnit);
    }

    public ProgressDetector(long stepValue, ProgressUnit stepUnit, long intervalValue, TimeUnit intervalUnit) {
        this.stepValue = stepValue;
        this.stepUnit = stepUnit;
        this.intervalValue = intervalValue;
        this.intervalUnit = intervalUnit;
    }

    @Override
    public void onProgress(String file, long off, long cur, long total) {
        reportIfDue(file, off, cur, total);
    }

    private void reportIfDue(String file, long off, long cur, long total) {
        // 未初始化直接回调
        if (lastProgress == 0 || lastReportTime == 0) {
            lastProgress = cur;
            lastReportTime = SystemClock.elapsedRealtime();
            onReport(file, off, cur, total);
            return;
        }

        // 已经初始化过，则判断最小进度和最小时间
        long intervalTime = 0;
        if (intervalUnit != null) {
            intervalTime = intervalUnit.toMillis(intervalValue);
        }
        long step;
        // For example, a total of 5,000,000 gives a step of 50,000 bytes. Any total below 100
        // gives a step of 0, so any increase passes.
        if (stepUnit == null) {  // 未提供stepUnit，默认按照文件总大小的百分比划分
            step = total / 100;
        } else {
            step = stepUnit.toByte(stepValue);
        }
        long deltaPro = cur - lastProgress;
        long now = SystemClock.elapsedRealtime();
        long deltaTime = now - lastReportTime;
        // Both comparisons are strict and must hold together. With step 0 and no interval, a
        // report still needs a progress increase and at least 1 ms elapsed since the last report.
        if (deltaPro > step && deltaTime > intervalTime) {
            lastProgress = cur;
            lastReportTime = now;
            onReport(file, off, cur, total);
        }
    }

    protected abstract void onReport(String file, long off, long cur, long total);
}
