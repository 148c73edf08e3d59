/*
 * Records the lifecycle of one download channel into an EventLog and prints that log when the
 * channel ends, fails or is cancelled. Each stage callback from the network, prepare, result and
 * download interfaces becomes one of five generic event calls (start, error, extra, cancel or
 * data) against a fixed string key such as "prepare-file" or "dns-parse", so entries are grouped
 * by stage. Callbacks that carry an optional Throwable choose between error and extra on whether
 * it is null. Progress callbacks leave no entry.
 */
package com.welvavan.controller.stream.channel;

import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.controller.stream.network.DownloadResult;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.logger.Logger;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Each instance owns its own EventLog, so every Order given to a constructor gets a separate log.
 */
public class ChannelEventLoggingListener extends ChannelListenerBase {

    /**
     * Constant switch; while true, onEnd, onError and onCancel print every dumped entry, and the
     * inner checks test the same constant again.
     */
    private static final boolean loggingEnabled = true;
    private static final String TAG = "ChannelEventLoggingListener";

    private final EventLog eventLog;

    public ChannelEventLoggingListener(Order order) {
        super(order);
        this.eventLog = new EventLog();
    }

    @Override
    public void onStart(String key) {
        // Marks the head of the log with the key; onEnd later marks the log dead and prints it.
        eventLog.setHead(key);
    }

    @Override
    public void onEnd(String key) {
        eventLog.setDead(key);
        if (loggingEnabled) {
            EventLog log = eventLog;
            int count = 0;
            // Each dumped entry is printed with a running index, so the first line reads "[ 0 ]
            // ..." and the third "[ 2 ] ...".
            for (String msg : EventLog.dumpPoints(log)) {
                if (loggingEnabled) {
                    Logger.i(TAG, "[ " + count++ + " ] " + msg);
                }
            }
        }
    }

    @Override
    public void onError(Throwable throwable) {
        // The error is stored first, then the whole log is printed the same way as in onEnd.
        eventLog.setThrowable(throwable);
        if (loggingEnabled) {
            int count = 0;
            for (String msg : EventLog.dumpPoints(eventLog)) {
                if (loggingEnabled) {
                    Logger.i(TAG, "[ " + count++ + " ] " + msg);
                }
            }
        }
    }

    @Override
    public void onCancel() {
        // A cancel carries no throwable, so a fixed tip text is stored before the log is printed.
        eventLog.setTips("Cancel Download");
        if (loggingEnabled) {
            int count = 0;
            for (String msg : EventLog.dumpPoints(eventLog)) {
                if (loggingEnabled) {
                    Logger.i(TAG, "[ " + count++ + " ] " + msg);
                }
            }
        }
    }

    @Override
    public void onPostEventStart() {
        // The post-event hooks reuse the generic methods under the key "post-event", so start,
        // error, result and cancel of that stage all share one key.
        onEventStart("post-event");
    }

    @Override
    public void onPostEventError(Throwable e) {
        onEventError("post-event", e);
    }

    @Override
    public void onPostEventResult(Object result) {
        onEventExtra("post-event", result);
    }

    @Override
    public void onPostEventCancel() {
        onEventCancel("post-event");
    }

    @Override
    public void onEventStart(String key) {
        // The generic methods here are the only writers to eventLog besides onStart, onEnd,
        // onError and onCancel; every stage callback in this class funnels into them.
        eventLog.startEvent(key);
    }

    @Override
    public void onEventError(String key, Throwable e) {
        eventLog.failEvent(key, e);
    }

    @Override
    public void onEventExtra(String key, Object value) {
        // A result ends the event with the value attached; callers pass null when a stage has
        // nothing to report.
        eventLog.endEvent(key, value);
    }

    @Override
    public void onEventCancel(String key) {
        eventLog.cancelEvent(key);
    }

    @Override
    public void onEventData(String key, Object data) {
        eventLog.recordEvent(key, data);
    }

    /**
     * Progress ticks are dropped, so the log gets no entry per chunk.
     */
    @Override
    public void onEventProgress(String key, long progress, long total) {
    }

    @Override
    public void onStart2() {
        // The download callbacks drive "downloading-event": onStart2 opens it, onWarning fails it,
        // onResult ends it with the result, and onComplete closes it through the cancel path.
        onEventStart("downloading-event");
    }

    @Override
    public void onWarning(Throwable e) {
        onEventError("downloading-event", e);
    }

    @Override
    public void onResult(DownloadResult result) {
        onEventExtra("downloading-event", result);
    }

    @Override
    public void onComplete() {
        onEventCancel("downloading-event");
    }

    @Override
    public void onCancel2() {
        // onCancel2, onFailure, onNextResult and onPause drive "connect-network" in the same
        // start, error, result, cancel order.
        onEventStart("connect-network");
    }

    @Override
    public void onFailure(Throwable e) {
        onEventError("connect-network", e);
    }

    @Override
    public void onNextResult(DownloadResult result) {
        onEventExtra("connect-network", result);
    }

    @Override
    public void onPause() {
        onEventCancel("connect-network");
    }

    @Override
    public void onRetry() {
        // FileWriteChannel calls onRetry before writing the body, onException on a write failure,
        // onSuccess when the transfer ends and onFinish when a cancel closed the socket, all under
        // "read-response".
        onEventStart("read-response");
    }

    @Override
    public void onException(Throwable throwable) {
        onEventError("read-response", throwable);
    }

    @Override
    public void onProgress(long progress, long total, long averageSpeed) {
    }

    @Override
    public void onSuccess() {
        onEventExtra("read-response", null);
    }

    @Override
    public void onFinish() {
        onEventCancel("read-response");
    }

    @Override
    public void onPrepareStart() {
        // The prepare, prepare-record and prepare-file stages each map four callbacks, in start,
        // error, result, cancel order, onto their own key.
        onEventStart("prepare-event");
    }

    @Override
    public void onPrepareError(Throwable e) {
        onEventError("prepare-event", e);
    }

    @Override
    public void onPrepareResult(PrepareState state) {
        onEventExtra("prepare-event", state);
    }

    @Override
    public void onPrepareCancel() {
        onEventCancel("prepare-event");
    }

    @Override
    public void onPrepareRecordStart() {
        onEventStart("prepare-record");
    }

    @Override
    public void onPrepareRecordError(Throwable e) {
        onEventError("prepare-record", e);
    }

    @Override
    public void onPrepareRecordResult(DownloadRecord record) {
        onEventExtra("prepare-record", record);
    }

    @Override
    public void onPrepareRecordCancel() {
        onEventCancel("prepare-record");
    }

    @Override
    public void onPrepareFileStart() {
        onEventStart("prepare-file");
    }

    @Override
    public void onPrepareFileError(Throwable e) {
        onEventError("prepare-file", e);
    }

    @Override
    public void onPrepareFileResult(File file) {
        onEventExtra("prepare-file", file);
    }

    @Override
    public void onPrepareFileCancel() {
        onEventCancel("prepare-file");
    }

    @Override
    public void onConnectStart() {
        // "network-connecting" opens here and is settled by onDnsError, which ends it when the
        // error is null and fails it otherwise.
        onEventStart("network-connecting");
    }

    @Override
    public void onDnsStart(String domainName) {
        onEventStart("dns-parse");
    }

    @Override
    public void onDnsResolved(String domainName, @Nullable List<InetAddress> inetAddressList, @Nullable Throwable error) {
        // A null error means resolution succeeded; the name and address list are joined into one
        // string, for example " [ domainName : host, inetAddressList : [...] ] ", and stored as
        // the result.
        if (error == null) {
            onEventExtra("dns-parse", " [ domainName : " + domainName + ", inetAddressList : " + inetAddressList + " ] ");
        } else {
            onEventError("dns-parse", error);
        }
    }

    @Override
    public void onConnected(InetSocketAddress inetSocketAddress, Proxy proxy) {
        // "connect-server" opens here and is settled in onConnectFailed, which stores address,
        // proxy and protocol when the error is null.
        onEventStart("connect-server");
    }

    @Override
    public void onSecureStart() {
        onEventStart("secure-connect-server");
    }

    @Override
    public void onSecureError(@Nullable Throwable error) {
        // Every null-or-error callback from here down follows one rule: null ends the key opened
        // by its paired start callback with a null value, non-null fails it.
        if (error == null) {
            onEventExtra("secure-connect-server", null);
        } else {
            onEventError("secure-connect-server", error);
        }
    }

    @Override
    public void onConnectFailed(InetSocketAddress inetSocketAddress, @Nullable Proxy proxy, @Nullable String protocol,
                                @Nullable Throwable error) {
        if (error == null) {
            onEventExtra("connect-server", " [ inetSocketAddress : " + inetSocketAddress + ", proxy : " +
                    proxy + ", protocol : " + protocol + " ] ");
        } else {
            onEventError("connect-server", error);
        }
    }

    @Override
    public void onSocketOpen() {
        // "request-headers" opens on onSocketOpen and is settled by onConnectError.
        onEventStart("request-headers");
    }

    @Override
    public void onConnectError(@Nullable Throwable error) {
        if (error == null) {
            onEventExtra("request-headers", null);
        } else {
            onEventError("request-headers", error);
        }
    }

    @Override
    public void onRequestSent() {
        // "request-body" opens on onRequestSent and is settled by onRequestError.
        onEventStart("request-body");
    }

    @Override
    public void onRequestError(@Nullable Throwable error) {
        if (error == null) {
            onEventExtra("request-body", null);
        } else {
            onEventError("request-body", error);
        }
    }

    @Override
    public void onResponseStart() {
        // "response-headers" pairs onResponseStart with onResponseError; "response-body" likewise
        // pairs onResponseEnd with onTransferError.
        onEventStart("response-headers");
    }

    @Override
    public void onResponseError(@Nullable Throwable error) {
        if (error == null) {
            onEventExtra("response-headers", null);
        } else {
            onEventError("response-headers", error);
        }
    }

    @Override
    public void onResponseEnd() {
        onEventStart("response-body");
    }

    @Override
    public void onTransferError(@Nullable Throwable error) {
        if (error == null) {
            onEventExtra("response-body", null);
        } else {
            onEventError("response-body", error);
        }
    }

    @Override
    public void onDnsError(@Nullable Throwable error) {
        if (error == null) {
            onEventExtra("network-connecting", null);
        } else {
            onEventError("network-connecting", error);
        }
    }
}
