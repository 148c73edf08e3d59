/*
 * Wraps an upstream DownloadResult channel and mirrors download state into the recorder's stored
 * record while passing results on. start installs a delegating monitor: prepared results pass
 * straight through, a non-last result saves the HTTP status, the last result marks the record
 * complete, progress ticks are throttled into the record with a smoothed speed and a disk-space
 * check, and cancel either pauses or deletes the record. Every stage reports to the context
 * listener under one key from the context's id generator, and the record is looked up through
 * RecordLookup on each call.
 */
package com.welvavan.controller.stream.channel;

import android.os.SystemClock;

import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.controller.stream.channel.ex.DbUpdateException;
import com.welvavan.controller.stream.monitor.DelegatingMonitor;
import com.welvavan.controller.stream.monitor.Monitor;
import com.welvavan.controller.stream.network.DownloadResult;
import com.welvavan.controller.stream.recorder.DownloadRecorder;
import com.welvavan.controller.stream.recorder.RecordLookup;
import com.welvavan.framework.base.exception.DiskSpaceTooLowException;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.logger.Logger;

import java.io.File;

public class DownloadRecordReporterChannel<P extends ChannelContext>
        extends ForwardingChannel<DownloadResult, DownloadResult, P>
        implements RecorderHolder, ResultChannel2<DownloadResult, P>, KeyProvider {

    private static final String TAG = "DownloadRecordReporterChannel";

    private final DownloadRecorder recorder;

    public DownloadRecordReporterChannel(Channel<DownloadResult, P> inputGate,
                                         DownloadRecorder recorder) {
        super(inputGate);
        this.recorder = Preconditions.checkNotNull(recorder);
    }

    @Override
    public void start(Monitor<DownloadResult> monitor, final P context) {
        // The monitor's fields hold throttling state, so each start call gets fresh counters.
        Monitor<DownloadResult> writeMonitor = new DelegatingMonitor<DownloadResult, DownloadResult>(monitor) {

            private long lastTimestamp;
            private long lastSpaceCheck;
            private long lastProgress = 0L;

            // 平滑计算速度
            public long lastSpeed;

            @Override
            public void onNewResult(DownloadResult writeResult, boolean isLast) {
                // Prepared results skip the recorder and are forwarded as final.
                if (writeResult.isPrepared()) {
                    monitor.onResult(writeResult, true);
                } else {
                    try {
                        // A non-last result opens the stage and saves the status code; the last
                        // one is stored as COMPLETION, logged, then forwarded as final.
                        if (!isLast) {
                            context.getListener().onEventStart(getReportTag(context));
                            recordHttpStatus(writeResult, RecordLookup.findRecord(getRecorder(), context));
                        } else {
                            recordCompletion(writeResult, RecordLookup.findRecord(getRecorder(), context));
                            context.getListener().onEventExtra(getReportTag(context), writeResult.copy());
                            monitor.onResult(writeResult, true);
                        }
                    } catch (DbUpdateException e) {
                        writeResult.setThrowable(e);
                        handleFailure(e);
                    } catch (Throwable t) {
                        writeResult.setThrowable(t);
                        handleFailure(t);
                    }
                }
            }

            @Override
            public void handleFailure(final Throwable throwable) {
                // A clone of the current record is logged before the error so the listener gets
                // the record as it stood at failure; the failure then continues through the
                // delegate.
                context.getListener().onEventData(getReportTag(context), RecordLookup.findRecord(getRecorder(), context).clone());
                context.getListener().onEventError(getReportTag(context), throwable);
                super.handleFailure(throwable);
            }

            @Override
            public void handleCancel() {
                context.getListener().onEventCancel(getReportTag(context));

                // A recorder error during cancel is only logged, so monitor.onCancel is still
                // reached.
                try {
                    recordPause(RecordLookup.findRecord(getRecorder(), context), context);
                } catch (DbUpdateException e) {
                    Logger.error(TAG, "download cancel report db err", e);
                }

                monitor.onCancel();
            }

            @Override
            public void handleProgress(long progress, long total) {
                try {
                    recordProgress(progress, total, RecordLookup.findRecord(getRecorder(), context), context);
                } catch (DbUpdateException e) {
                    Logger.error(TAG, "download progress report db err", e);
                } catch (DiskSpaceTooLowException e) {
                    handleFailure(e);
                }
            }

            private void recordHttpStatus(DownloadResult result, DownloadRecord record) throws DbUpdateException {
                record.httpstatuscode = result.getStatusCode();
                getRecorder().reportHttpStatusCode(record);
            }

            private void recordCompletion(DownloadResult result, DownloadRecord record) throws DbUpdateException {
                record.progress = result.getProgress();
                record.pause = false;
                record.state = DownloadRecord.State.COMPLETION.state;
                record.resetError();

                getRecorder().reportProgress(record);
            }

            /**
             * 记录暂停
             */
            private void recordPause(DownloadRecord record, P context) throws DbUpdateException {
                // When the context asks for deletion, the record is removed by URL and the file at
                // dir/name is deleted; otherwise the record is flagged paused with its error
                // cleared.
                if (context.shouldDelete()) {
                    context.getListener().onEventData(getReportTag(context), "delete record");
                    getRecorder().deleteByUrl(record.url);
                    new File(record.dir, record.name).delete();
                } else {
                    record.pause = true;
                    record.resetError();
                    getRecorder().reportPause(record);
                }
            }

            private void recordProgress(long progress, long total, DownloadRecord record, P context) throws DbUpdateException, DiskSpaceTooLowException {
                // The first tick, or any tick while the baseline progress or timestamp is still
                // zero, saves at once and seeds the baseline without computing a speed.
                if (lastProgress == 0 || lastTimestamp == 0) {
                    lastProgress = progress;
                    lastTimestamp = SystemClock.elapsedRealtime();

                    // 第一次立即保存数据
                    saveProgress(progress, total, record);
                } else {
                    long savedProgress = context.getSaveDeltaBytes() == 0
                            ? total / 100 : context.getSaveDeltaBytes();
                    long deltaProgress = progress - lastProgress;
                    long curTimestamp = SystemClock.elapsedRealtime();
                    long deltaTime = curTimestamp - lastTimestamp;

                    long deltaCheck = curTimestamp - lastSpaceCheck;
                    // Free space in the order's directory is polled at most once per space-check
                    // interval; lastSpaceCheck starts at 0, so the first poll comes once
                    // elapsedRealtime exceeds that interval.
                    if (deltaCheck > context.getSpaceCheckInterval()) {
                        long availableStorageSpace = FileUtils.getAvailableSpace(context.getOrder().getDir());
                        lastSpaceCheck = curTimestamp;
                        if (availableStorageSpace < 15000000) {
                            throw new DiskSpaceTooLowException();
                        }
                    }

                    // Reporting and saving happen only after the progress interval has passed or
                    // when progress reaches total, so the recorder is not written on every chunk.
                    if (deltaTime > context.getProgressInterval() || progress == total) {
                        // Speed is bytes per second: 500000 bytes over 250 ms gives 2000000;
                        // Math.max keeps a zero deltaTime from dividing by zero.
                        long currentSpeed = ((progress - lastProgress) * 1000) / Math.max(1, deltaTime);
                        if (lastSpeed == 0) {
                            lastSpeed = currentSpeed;
                        } else {
                            // Weights the old speed 3 to 1; with lastSpeed 1000 and currentSpeed
                            // 2000 the new value is (2000 + 3000) / 4 = 1250.
                            lastSpeed = (currentSpeed + lastSpeed * 3) / 4;
                        }

                        lastProgress = progress;
                        lastTimestamp = curTimestamp;

                        context.getListener().onProgress(progress, total, lastSpeed);
                        monitor.notifyProgress(progress, total);

                        // 更新数据库
                        saveProgress(lastProgress, total, record);
                    }
                }
            }

            private void saveProgress(long progress, long total, DownloadRecord record) throws DbUpdateException {
                record.state = DownloadRecord.State.DOWNLOADING.state;

                // The total is filled only when the record has none, so an already stored total is
                // kept.
                if (record.total == 0) {
                    record.total = total;
                }

                record.progress = progress;
                record.pause = false;
                record.resetError();
                getRecorder().reportProgress(record);
            }
        };
        // Results reach this channel only once the upstream channel is started with the wrapping
        // monitor.
        inputChannel.start(writeMonitor, context);
    }

    @Override
    public String getReportKey(Object context) {
        return getReportTag((P) context);
    }

    /**
     * The key is generated from "record-report" by the context's id generator; getReportKey
     * returns the same key for KeyProvider callers.
     */
    public String getReportTag(P context) {
        return context.getIdGenerator().generateId("record-report");
    }

    @Override
    public DownloadRecorder getRecorder() {
        return recorder;
    }
}
