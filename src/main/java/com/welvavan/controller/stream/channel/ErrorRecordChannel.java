/*
 * Wraps a File-producing stage and keeps the download record's error state in step with the
 * outcome. On failure it reports the error event, stores a mapped error code with pause set,
 * persists the record and then passes the error on. On a result it clears the error, unpauses,
 * updates the record and delivers the file.
 */
package com.welvavan.controller.stream.channel;

import android.util.Log;

import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.controller.stream.channel.ex.DbUpdateException;
import com.welvavan.controller.stream.channel.ex.ErrorCodeMapper;
import com.welvavan.controller.stream.channel.ex.MissingRecordException;
import com.welvavan.controller.stream.monitor.DelegatingMonitor;
import com.welvavan.controller.stream.monitor.Monitor;
import com.welvavan.controller.stream.recorder.DownloadRecorder;
import com.welvavan.controller.stream.recorder.RecordLookup;
import com.welvavan.framework.base.utils.Preconditions;

import java.io.File;

public class ErrorRecordChannel<P extends Channel> extends WrapperChannel<File, File, P>
    implements RecorderProvider, ChannelTagged<P> {

    private static final String tag = "RenameChannel";

    private final DownloadRecorder recorder;

    public ErrorRecordChannel(DownloadRecorder recorder, ChannelStage<File, P> ambient) {
        super(Preconditions.checkNotNull(ambient));
        this.recorder = Preconditions.checkNotNull(recorder);
    }

    @Override
    public DownloadRecorder getRecorder() {
        return recorder;
    }

    @Override
    public void fetch(final Monitor<File> monitor, final P channel) {
        delegate.fetch(new DelegatingMonitor<File, File>(monitor) {

            @Override
            protected void handleFailure(Throwable error) {
                // The listener sees the original error, even when a wrapped one is passed on
                // below.
                channel.getListener().onEventError(channelTag(channel), error);

                DownloadRecord record = RecordLookup.findRecord(getRecorder(), channel);
                if (record == null) {
                    // With no record to mark, the error is wrapped in MissingRecordException
                    // before being passed on.
                    error = new MissingRecordException(error);
                } else {
                    record.error = ErrorCodeMapper.toErrorCode(error);
                    record.pause = true;

                    try {
                        getRecorder().reportError(record);
                    } catch (DbUpdateException dbUpdateException) {
                        Log.e(tag, "update db err code failed", dbUpdateException);
                        // A failed write replaces the error with a DbUpdateException that wraps
                        // the original error, not the database exception.
                        error = new DbUpdateException(error);
                    }
                }
                super.handleFailure(error);
            }

            @Override
            protected void handleResult(File result, boolean finish) {
                DownloadRecord record = RecordLookup.findRecord(getRecorder(), channel);
                if (record == null) {
                    // A result with no record is turned into a failure, and the file is not
                    // delivered.
                    super.handleFailure(new MissingRecordException(tag, "miss record"));
                    return;
                }

                record.resetError();
                record.pause = false;

                try {
                    getRecorder().update(record);
                } catch (DbUpdateException dbUpdateException) {
                    // Unlike the failure path, a failed write here is only logged, and the result
                    // is still delivered.
                    Log.e(tag, "update db reset error failed", dbUpdateException);
                }

                monitor.onResult(result, finish);
            }
        }, channel);
    }

    @Override
    public String channelTag(P channel) {
        return channel.getLogic().uniqueName("error-record-channel");
    }
}
