/*
 * Takes the DownloadResult from the input channel and produces the downloaded File, adding the
 * order's suffix to its name when needed. Orders whose file type or suffix is EMPTY skip renaming
 * and get the prepared target back as is. Otherwise renameFile reports a "rename-event" to the
 * listener, renames the file on disk and records the new name through the DownloadRecorder, keyed
 * by the order's link URL. Subclasses supply the key.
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

/**
 * resolve the downloadResult and rename the file
 */

public abstract class RenameChannel<P extends OrderContext> extends
        ForwardingChannel<File, DownloadResult, P> implements ResultChannel<File, P>,
        RecorderHolder,KeyProvider<P>{
    private static final String TAG = "RenameChannel";

    private final DownloadRecorder recorder;

    public RenameChannel(DownloadRecorder recorder,
                         Channel<DownloadResult, P> inputChannel) {
        super(Preconditions.checkNotNull(inputChannel));
        this.recorder = Preconditions.checkNotNull(recorder);
    }

    @Override
    public void start(final Monitor<File> monitor,final P context) {
        inputChannel.start(new DelegatingMonitor(monitor) {
            @Override
            protected void handleResult(Object o, boolean isLast) {
                handleNetworkResult((DownloadResult) o,isLast);
            }

            protected void handleNetworkResult(DownloadResult newResult, boolean isLast) {
                // FileType.EMPTY and Suffix.EMPTY are compared by reference, so only those exact
                // constants bypass the rename.
                if (context.getOrder().getFileType() != FileType.EMPTY
                        && context.getOrder().getSuffix() != Suffix.EMPTY) {
                    renameFile(context, newResult, monitor);
                } else {
                    context.getListener().onEventData(RenameChannel.this.key(context), "empty suffix not rename");
                    // The unrenamed target from the prepare stage becomes the final result.
                    monitor.onResult(newResult.getPrepareState().getTarget(), true);
                }
            }


        }, context);
    }

    private void renameFile(P context, DownloadResult connectResult,
                            Monitor<File> monitor) {
        context.getListener().onEventStart("rename-event");
        File oldFile = connectResult.getPrepareState().getTarget();
        // A missing file fails the chain with FileNotFoundException, and nothing is renamed or
        // recorded.
        if (!oldFile.exists()) {
            Logger.e(TAG, "old file not exist, oldpath " + oldFile);
            FileNotFoundException fileNotFoundException = new FileNotFoundException();
            context.getListener().onEventError("rename-event", fileNotFoundException);
            monitor.onFailure(fileNotFoundException);
        } else {
            String suffix = context.getOrder().getSuffix().getSuffix();
            // The check uses the bare suffix with no dot: with suffix apk, both /d/app.apk and
            // /d/myapk are kept as they are.
            if (oldFile.getAbsolutePath().endsWith(suffix)) {
                context.getListener().onEventExtra("rename-event", oldFile);
                monitor.onResult(oldFile, true);
            } else {
                // Appends a dot and the suffix, so /d/app becomes /d/app.apk.
                File newFile = new File(oldFile.getAbsolutePath() + "." + suffix);
                boolean result = oldFile.renameTo(newFile);
                if (result) {
                    try{
                        // On DbUpdateException the file has already been renamed on disk, but the
                        // chain fails and newFile is not emitted.
                        getRecorder().updateName(context.getOrder().getLink().getUrl(),
                                newFile.getName());
                    }catch (DbUpdateException e){
                        context.getListener().onEventError("rename-event", e);
                        monitor.onFailure(e);
                        return;
                    }
                    // The event carries oldFile, the File for the path before the rename, while
                    // the monitor receives newFile.
                    context.getListener().onEventExtra("rename-event", oldFile);
                    monitor.onResult(newFile, true);
                } else {
                    RenameFailureException renameFailureException = new RenameFailureException();
                    context.getListener().onEventError("rename-event", renameFailureException);
                    monitor.onFailure(renameFailureException);
                }
            }
        }
    }

    @Override
    public DownloadRecorder getRecorder() {
        return recorder;
    }
}
