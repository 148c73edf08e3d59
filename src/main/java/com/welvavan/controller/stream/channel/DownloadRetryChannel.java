/*
 * Wraps a download stage and retries it on two kinds of failure. A NetworkException moves the
 * order to its next link, re-keys the cached record to the new URL and starts over. A
 * DifferLengthException deletes the record for the current URL and starts over. Each retry calls
 * startDownload again with the same outer monitor, so the caller sees only the final result or
 * failure. Any other error, a missing next link or a recorder failure ends the fetch with
 * onFailure.
 */
package com.welvavan.controller.stream.channel;

import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.controller.stream.channel.ex.DbUpdateException;
import com.welvavan.controller.stream.channel.ex.DifferLengthException;
import com.welvavan.controller.stream.monitor.DelegatingMonitor;
import com.welvavan.controller.stream.monitor.Monitor;
import com.welvavan.controller.stream.network.DownloadResult;
import com.welvavan.controller.stream.order.Link;
import com.welvavan.controller.stream.recorder.DownloadRecorder;
import com.welvavan.framework.base.exception.NetworkException;

public class DownloadRetryChannel<P extends StreamChannel>
        extends WrapperChannel<DownloadResult, DownloadResult, P>
        implements TaskChannel<DownloadResult, P>, ChannelTagged<P>, RecorderProvider {

    private final DownloadRecorder recorder;

    public DownloadRetryChannel(ChannelStage<DownloadResult, P> ambient, DownloadRecorder recorder) {
        super(ambient);
        this.recorder = recorder;
    }

    /**
     * Each call wraps the outer monitor in a fresh DelegatingMonitor and runs the delegate once;
     * retries recurse through here.
     */
    private void startDownload(final Monitor<DownloadResult> monitor, final P channel) {
        delegate.fetch(new DelegatingMonitor<DownloadResult, DownloadResult>(monitor) {

            @Override
            protected void handleResult(DownloadResult result, boolean finish) {
                monitor.onResult(result, finish);
            }

            @Override
            protected void handleFailure(Throwable error) {
                if (isNetworkError(error)) {
                    channel.getListener().logMessage(channelTag(channel), "network ex happens : " + error);
                    // The failing link is read before nextLink() is called, so the cached record
                    // is looked up under the URL that failed.
                    Link oldLink = channel.getOrder().getLink();
                    Link newLink = channel.getOrder().nextLink();
                    // With no link left, the network error itself is reported.
                    if (newLink == null) {
                        channel.getListener().logMessage(channelTag(channel), "no next url, old link " + oldLink);
                        monitor.onFailure(error);
                        return;
                    }

                    String nextUrl = newLink.getUrl();

                    DownloadRecord record = getRecorder().findCached(oldLink.getUrl());
                    try {
                        // Re-keys the cached record to the next URL before the retry. If that
                        // update fails, the DbUpdateException is reported instead of the network
                        // error.
                        getRecorder().resetKey(record, nextUrl);
                    } catch (DbUpdateException dbe) {
                        channel.getListener().logMessage(channelTag(channel), "change url err");
                        monitor.onFailure(dbe);
                        return;
                    }

                    channel.getListener().logMessage(channelTag(channel), "has next url to retry : " + newLink);
                    startDownload(monitor, channel);
                } else if (error instanceof DifferLengthException) {

                    try {
                        // The record for the current link is removed, so the retry begins without
                        // it.
                        getRecorder().deleteByUrl(channel.getOrder().getLink().getUrl());
                    } catch (DbUpdateException dbe) {
                        channel.getListener().logMessage(channelTag(channel), "delete url err when diff length");
                        monitor.onFailure(dbe);
                        return;
                    }
                    channel.getListener().logMessage(channelTag(channel), "retry download when diff length ");
                    startDownload(monitor, channel);
                } else {
                    monitor.onFailure(error);
                }
            }
        }, channel);
    }

    /**
     * Only NetworkException and its subclasses count as network errors.
     */
    private boolean isNetworkError(Throwable error) {
        return error instanceof NetworkException;
    }

    @Override
    public DownloadRecorder getRecorder() {
        return recorder;
    }

    @Override
    public String channelTag(P channel) {
        return channel.getLogic().uniqueName("download-retry-channel");
    }

    @Override
    public void fetch(Monitor<DownloadResult> monitor, P channel) {
        startDownload(monitor, channel);
    }
}
