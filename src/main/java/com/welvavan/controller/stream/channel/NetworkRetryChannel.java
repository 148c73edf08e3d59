/*
 * Wraps another download channel and retries it after certain failures, while results pass
 * straight through to the caller's monitor. A network failure moves the order to its next link,
 * rekeys the stored download record from the old URL to the new one, and starts again. A length
 * mismatch deletes the record for the current URL and starts again on the same link. When no link
 * remains, a record update fails, or the error is of any other kind, the failure goes to the
 * monitor.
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

public class NetworkRetryChannel<P extends ChannelContext>
        extends ForwardingChannel<DownloadResult, DownloadResult, P>
        implements RecorderHolder, ResultChannel2<DownloadResult, P>, KeyProvider<P> {

    private final DownloadRecorder recorder;

    public NetworkRetryChannel(Channel<DownloadResult, P> forwarding, DownloadRecorder recorder) {
        super(forwarding);
        this.recorder = recorder;
    }

    @Override
    public void start(final Monitor<DownloadResult> monitor, final P context) {
        downloadWithRetry(monitor, context);
    }

    /**
     * Retries are recursive: each one calls this again with the same monitor and context, so a
     * fresh delegating monitor wraps the forwarding channel on every attempt.
     */
    private void downloadWithRetry(final Monitor<DownloadResult> monitor, final P context) {
        forwarding.start(new DelegatingMonitor<DownloadResult, DownloadResult>(monitor) {

            @Override
            protected void handleResult(DownloadResult result, boolean last) {
                deliverResult(result, last);
            }

            // Every result, last or not, reaches the outer monitor unchanged.
            protected void deliverResult(DownloadResult newResult, boolean isLast) {
                monitor.onResult(newResult, isLast);
            }

            @Override
            protected void handleFailure(Throwable throwable) {
                if (isNetworkError(throwable)) {
                    context.getListener().onEventExtra(getTag(context), "network ex happens : " + throwable);
                    // old is read before nextLink is called, so its URL is the one the stored
                    // record is still filed under.
                    Link old = context.getOrder().getLink();
                    Link next = context.getOrder().nextLink();
                    // A null next link means the order has no other URL, so the network error
                    // itself is passed on.
                    if (next == null) {
                        context.getListener().onEventExtra(getTag(context), "no next url, old link " + old);
                        monitor.onFailure(throwable);
                    } else {
                        // move the stored record to the next url, then retry the download
                        String nextUrl = next.getUrl();
                        // Rekeying the record found under the failed URL lets the retry find the
                        // same record under the new URL.
                        DownloadRecord record = getRecorder().findByUrl(old.getUrl());
                        try {
                            getRecorder().resetKey(record, nextUrl);
                        } catch (DbUpdateException e) {
                            context.getListener().onEventExtra(getTag(context), "change url err");
                            // If the rekey fails, the database error rather than the network error
                            // goes to the monitor and no retry is made.
                            monitor.onFailure(e);
                            return;
                        }
                        context.getListener().onEventExtra(getTag(context), "has next url to retry : " + next);
                        // Going back through downloadWithRetry means a later network failure can
                        // advance to a further link.
                        downloadWithRetry(monitor, context);
                    }
                } else if (throwable instanceof DifferLengthException) {
                    try {
                        // The record for the current link is deleted so the next attempt starts
                        // without it; the link is not changed.
                        getRecorder().deleteByUrl(context.getOrder().getLink().getUrl());
                    } catch (DbUpdateException e) {
                        context.getListener().onEventExtra(getTag(context), "delete url err when diff length");
                        monitor.onFailure(e);
                        return;
                    }
                    context.getListener().onEventExtra(getTag(context), "retry download when diff length ");
                    downloadWithRetry(monitor, context);
                } else {
                    // Any other failure is passed on without a retry.
                    monitor.onFailure(throwable);
                }
            }
        }, context);
    }

    private boolean isNetworkError(Throwable throwable) {
        // NetworkException and its subclasses count as network errors; nothing else does.
        return throwable instanceof NetworkException;
    }

    @Override
    public String key(P p) {
        return getTag(p);
    }

    public String getTag(final P p) {
        // The tag is the id the context's info returns for the fixed name download-retry-channel;
        // key returns the same value.
        return p.getInfo().uniqueIdFor("download-retry-channel");
    }

    @Override
    public DownloadRecorder getRecorder() {
        return recorder;
    }
}
