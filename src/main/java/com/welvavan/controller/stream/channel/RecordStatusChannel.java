/*
 * Wraps a file-producing channel and keeps the stored download record's status in step with the
 * outcome. On a result it clears the record's error and pause flag, saves it, then passes the file
 * on. On a failure it tells the listener, stores an error code derived from the throwable with
 * pause set, then passes the failure on. Database update errors are only logged, so they never
 * change what the monitor receives.
 */
package com.welvavan.controller.stream.channel;

import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.controller.stream.channel.ex.DbUpdateException;
import com.welvavan.controller.stream.channel.ex.ErrorCodes;
import com.welvavan.controller.stream.monitor.DelegatingMonitor;
import com.welvavan.controller.stream.monitor.Monitor;
import com.welvavan.controller.stream.recorder.DownloadRecorder;
import com.welvavan.controller.stream.recorder.RecordLookup;
import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.logger.Logger;

import java.io.File;

public class RecordStatusChannel<P extends Channel2>
        extends ForwardingChannel<File, File, P> implements RecorderHolder, KeyProvider<P> {

    /**
     * Used only as the log tag for the database errors below.
     */
    private static final String TAG = "RenameChannel";

    private final DownloadRecorder recorder;

    public RecordStatusChannel(DownloadRecorder recorder, Channel<File, P> forwarding) {
        super(Preconditions.checkNotNull(forwarding));
        this.recorder = Preconditions.checkNotNull(recorder);
    }

    @Override
    public void start(final Monitor<File> monitor, final P p) {
        forwarding.start(new DelegatingMonitor<File, File>(monitor) {
            @Override
            protected void handleResult(File file, boolean isLast) {
                // The record is looked up on each call rather than kept, and it is saved before
                // the monitor hears of the file, so downstream code sees the cleared state.
                DownloadRecord record = RecordLookup.findRecord(getRecorder(), p);
                record.resetError();
                record.pause = false;
                try {
                    getRecorder().updateRecord(record);
                } catch (DbUpdateException e) {
                    Logger.error(TAG, "update db reset error failed", e);
                }
                monitor.onResult(file, isLast);
            }

            @Override
            protected void handleFailure(Throwable throwable) {
                recordError(throwable);
                // The error is stored before the default delegating behaviour passes the failure
                // on.
                super.handleFailure(throwable);
            }

            private void recordError(Throwable throwable) {
                p.getListener().onEventError(getTag(p), throwable);
                DownloadRecord record = RecordLookup.findRecord(getRecorder(), p);
                record.error = ErrorCodes.toErrorCode(throwable);
                record.pause = true;
                try {
                    getRecorder().reportError(record);
                } catch (DbUpdateException e) {
                    Logger.error(TAG, "update db err code failed", e);
                }
            }
        }, p);
    }

    @Override
    public DownloadRecorder getRecorder() {
        return recorder;
    }

    public String getTag(final P p) {
        // This per-context listener tag is separate from the log TAG; key returns it too.
        return p.getInfo().uniqueIdFor("error-record-channel");
    }

    @Override
    public String key(P p) {
        return getTag(p);
    }
}
