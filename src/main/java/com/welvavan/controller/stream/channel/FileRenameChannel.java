/*
 * Takes the DownloadResult of the wrapped stage and makes sure the downloaded file ends with the
 * order's suffix. When the order's file type or suffix is EMPTY, the target file is delivered as
 * it is. Otherwise renameFile checks that the file exists, skips files already ending with the
 * suffix, renames the rest and records the new name. Every path reports finish as true, whatever
 * flag the wrapped stage gave.
 */
package com.welvavan.controller.stream.channel;

import com.welvavan.controller.stream.channel.ex.DbUpdateException;
import com.welvavan.controller.stream.monitor.DelegatingMonitor;
import com.welvavan.controller.stream.monitor.Monitor;
import com.welvavan.controller.stream.network.DownloadResult;
import com.welvavan.controller.stream.order.FileType;
import com.welvavan.controller.stream.recorder.DownloadRecorder;
import com.welvavan.framework.base.exception.RenameFailureException;
import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.logger.Logger;

import java.io.File;
import java.io.FileNotFoundException;

public abstract class FileRenameChannel<P extends Channel> extends WrapperChannel<File, DownloadResult, P>
        implements RangeChannel<File, P>, ChannelTagged<P>, RecorderProvider {

    private static final String tag = "RenameChannel";

    private final DownloadRecorder recorder;

    public FileRenameChannel(DownloadRecorder recorder, ChannelStage<DownloadResult, P> ambient) {
        super(Preconditions.checkNotNull(ambient));
        this.recorder = Preconditions.checkNotNull(recorder);
    }

    private void renameFile(
            final P channel,
            final DownloadResult result,
            final Monitor<File> monitor
    ) {
        // Start, end and errors of the rename are all reported under this one event id.
        String eventId = "rename-event";
        channel.getListener().onEventStart(eventId);

        // The downloaded file is the target held by the result's canceller.
        File oldFile = result.getCanceller().getTarget();
        if (!oldFile.exists()) {
            Logger.log(tag, "old file not exist, oldpath " + oldFile);
            FileNotFoundException fnfe = new FileNotFoundException();
            channel.getListener().onEventError(eventId, fnfe);
            monitor.onFailure(fnfe);
            return;
        }

        String suffix = channel.getOrder().getSuffix().getSuffix();
        // When the suffix is already present, the file is delivered without touching disk or
        // recorder.
        if (oldFile.getAbsolutePath().endsWith(suffix)) {
            channel.getListener().onEventEnd(eventId, oldFile);
            monitor.onResult(oldFile, true);
            return;
        }

        // The suffix is appended after a dot, e.g. /d/app with suffix apk becomes /d/app.apk.
        File newFile = new File(oldFile.getAbsolutePath() + "." + suffix);
        boolean success = oldFile.renameTo(newFile);
        if (success) {
            try {
                // The new name is stored under the current link's URL. If this fails, the file
                // stays renamed on disk and the DbUpdateException is reported.
                getRecorder().updateName(
                        channel.getOrder().getLink().getUrl(),
                        newFile.getName()
                );
            } catch (DbUpdateException dbe) {
                channel.getListener().onEventError(eventId, dbe);
                monitor.onFailure(dbe);
                return;
            }
            channel.getListener().onEventEnd(eventId, oldFile);
            monitor.onResult(newFile, true);
        } else {
            // renameTo returned false, so the old file is left in place and a
            // RenameFailureException is reported.
            RenameFailureException rfe = new RenameFailureException();
            channel.getListener().onEventError(eventId, rfe);
            monitor.onFailure(rfe);
        }
    }

    @Override
    public DownloadRecorder getRecorder() {
        return recorder;
    }

    @Override
    public void fetch(final Monitor<File> monitor, final P channel) {
        delegate.fetch(new DelegatingMonitor<DownloadResult, File>(monitor) {
            @Override
            protected void handleResult(DownloadResult result, boolean finish) {
                if (channel.getOrder().getFileType() == FileType.EMPTY
                        || channel.getOrder().getSuffix() == Suffix.EMPTY) {

                    channel.getListener().logMessage(channelTag(channel), "empty suffix not rename");
                    monitor.onResult(result.getCanceller().getTarget(), true);
                    return;
                }
                renameFile(channel, result, monitor);
            }
        }, channel);
    }
}
