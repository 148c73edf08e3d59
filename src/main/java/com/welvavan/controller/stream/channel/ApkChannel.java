/*
 * Final stage of an APK download chain, built on the file-renaming channel. It passes the file
 * result and its flag to the caller's monitor unchanged and takes its tag from the order logic.
 */
package com.welvavan.controller.stream.channel;

import com.welvavan.controller.stream.monitor.DelegatingMonitor;
import com.welvavan.controller.stream.monitor.Monitor;
import com.welvavan.controller.stream.network.DownloadResult;
import com.welvavan.controller.stream.recorder.DownloadRecorder;

import java.io.File;

public class ApkChannel<P extends Channel> extends FileRenameChannel<P> {

    private static final String TAG = "ApkChannel";

    public ApkChannel(DownloadRecorder downloadRecorder, ChannelStage<DownloadResult, P> channel) {
        super(downloadRecorder, channel);
    }

    @Override
    public void fetch(final Monitor<File> monitor, P channel) {
        // The wrapping monitor forwards the result and flag as they are. All other callbacks are
        // handled by DelegatingMonitor.
        super.fetch(new DelegatingMonitor<File, File>(monitor) {
            @Override
            protected void handleResult(File file, boolean success) {
                monitor.onResult(file, success);
            }
        }, channel);
    }

    @Override
    public String channelTag(P channel) {
        return channel.getLogic().uniqueName("apk-channel");
    }
}
