/*
 * Builds on FileRenameChannel: fetch runs the inherited fetch with a wrapping monitor that logs a
 * completion message under this stage's tag, then hands the file to the caller's monitor.
 */
package com.welvavan.controller.stream.channel;

import com.welvavan.controller.stream.monitor.DelegatingMonitor;
import com.welvavan.controller.stream.monitor.Monitor;
import com.welvavan.controller.stream.network.DownloadResult;
import com.welvavan.controller.stream.recorder.DownloadRecorder;

import java.io.File;

public class NormalFileChannel<P extends Channel> extends FileRenameChannel<P> {

    public NormalFileChannel(DownloadRecorder recorder, ChannelStage<DownloadResult, P> prev) {
        super(recorder, prev);
    }

    @Override
    public void fetch(Monitor<File> monitor, P ch) {
        super.fetch(new DelegatingMonitor<File, File>(monitor) {
            @Override
            protected void handleResult(File result, boolean success) {
                ch.getListener().logMessage(channelTag(ch),
                        "normal file complete " + ch.getOrder().getFileName());
                // Passes true as the success flag to the caller's monitor, whatever success value
                // handleResult received.
                monitor.onResult(result, true);
            }
        }, ch);
    }

    @Override
    public String channelTag(P ch) {
        return ch.getLogic().uniqueName("normal-file");
    }
}
