/*
 * Turns channel callbacks into named timeline entries in one EventLog and writes that timeline to
 * the logger when the download ends. Start callbacks open an entry by name, success callbacks
 * store a value, failure callbacks record the error and cancel callbacks finish the entry, all
 * through the four onEvent* methods at the end. logEnd, onCancel and onFailure set the summary,
 * detail or error and then dump each timeline line with an index. Progress callbacks record
 * nothing.
 */
package com.welvavan.controller.stream.channel;

import androidx.annotation.Nullable;

import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.controller.stream.network.DownloadResult;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.logger.Logger;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

public class EventLoggingListener extends OrderChannelBase {
    private static final String TAG = "ChannelEventLoggingListener";
    /**
     * Shared by every callback: the dump loops read the same instance that the event methods
     * write.
     */
    private final EventLog eventLog = new EventLog();
	/**
	 * logcat setting
	 */
	private static final boolean LOG_ENABLED = true;

    public EventLoggingListener(Order order) {
        super(order);
    }

    @Override
    public void logStart(String eventName) {
        // The name is stored as the log title, not as a timeline entry.
        eventLog.setTitle(eventName);
    }

    @Override
    public void logEnd(String summary) {
        eventLog.setSummary(summary);

        // LOG_ENABLED is a compile-time constant; when it is false the three dump loops are
        // skipped, but events are still recorded.
        if (LOG_ENABLED) {
            // Lines are numbered from 0 in dump order, so the third line is logged as "[ 2 ] "
            // followed by its text.
            int index = 0;
            for (String line : EventLog.dumpTimeline(eventLog)) {
                Logger.log(TAG, "[ " + (index++) + " ] " + line);
            }
        }
    }

    @Override
    public void onCancel() {
        // Stores a fixed detail text and then dumps the timeline at once, the same way logEnd
        // does.
        eventLog.setDetail("Cancel Download");

        if (LOG_ENABLED) {
            int index = 0;
            for (String line : EventLog.dumpTimeline(eventLog)) {
                Logger.log(TAG, "[ " + (index++) + " ] " + line);
            }
        }
    }

    @Override
    public void onRequestHeadersStart() {
        onEventStart("request-headers");
    }

    @Override
    public void onRequestHeadersEnd(@Nullable Throwable error) {
        // A null error closes the entry with no value, and a non-null one fails it; every
        // nullable-cause end callback below uses the same split.
        if (error == null) {
            onEventEnd("request-headers", null);
        } else {
            onEventError("request-headers", error);
        }
    }

    @Override
    public void onRequestBodyStart() {
        onEventStart("request-body");
    }

    @Override
    public void onRequestBodyEnd(@Nullable Throwable error) {
        if (error == null) {
            onEventEnd("request-body", null);
        } else {
            onEventError("request-body", error);
        }
    }

    @Override
    public void onResponseHeadersStart() {
        onEventStart("response-headers");
    }

    @Override
    public void onResponseHeadersEnd(@Nullable Throwable error) {
        if (error == null) {
            onEventEnd("response-headers", null);
        } else {
            onEventError("response-headers", error);
        }
    }

    @Override
    public void onResponseBodyStart() {
        onEventStart("response-body");
    }

    @Override
    public void onResponseBodyEnd(@Nullable Throwable error) {
        if (error == null) {
            onEventEnd("response-body", null);
        } else {
            onEventError("response-body", error);
        }
    }

    @Override
    public void logMessage(String key, Object value) {
        eventLog.logEvent(key, value);
    }

    @Override
    public void onPrepareFileStart() {
        onEventStart("prepare-file");
    }

    /**
     * The prepared File becomes the entry's value.
     */
    @Override
    public void onPrepareFileEnd(File file) {
        onEventEnd("prepare-file", file);
    }

    @Override
    public void onPrepareFileCancel() {
        onEventCancel("prepare-file");
    }

    @Override
    public void onPrepareFileFailure(Throwable t) {
        onEventError("prepare-file", t);
    }

    @Override
    public void onPrepareStart() {
        onEventStart("prepare-event");
    }

    @Override
    public void onPrepareEnd(PrepareState state) {
        onEventEnd("prepare-event", state);
    }

    @Override
    public void onPrepareCancel() {
        onEventCancel("prepare-event");
    }

    @Override
    public void onPrepareFailure(Throwable t) {
        onEventError("prepare-event", t);
    }

    @Override
    public void onPrepareRecordEnd(DownloadRecord record) {
        onEventEnd("prepare-record", record);
    }

    @Override
    public void onPrepareRecordCancel() {
        onEventCancel("prepare-record");
    }

    @Override
    public void onPrepareRecordFailure(Throwable t) {
        onEventError("prepare-record", t);
    }

    @Override
    public void onReady() {
        onEventCancel("connect-network");
    }

    @Override
    public void onStart() {
        // "read-response" is opened by onStart, closed by onRetry, finished by onPause
        // and failed by onError.
        onEventStart("read-response");
    }

    @Override
    public void onRetry() {
        onEventEnd("read-response", null);
    }

    @Override
    public void onPause() {
        onEventCancel("read-response");
    }

    /**
     * The "downloading-event" entry is opened on resume, given the DownloadResult by onResponse,
     * failed by onWarning and finished by onAbort.
     */
    @Override
    public void onResume() {
        onEventStart("downloading-event");
    }

    /**
     * Byte progress adds nothing to the timeline.
     */
    @Override
    public void onProgress(long current, long total, long speed) {
    }

    @Override
    public void onConnected(DownloadResult result) {
        onEventEnd("connect-network", result);
    }

    @Override
    public void onAbort() {
        onEventCancel("downloading-event");
    }

    /**
     * The "connect-network" entry is opened here, given the DownloadResult by onConnected, failed
     * by onFailure2 and finished through the cancel path by onReady.
     */
    @Override
    public void onFinish() {
        onEventStart("connect-network");
    }

    @Override
    public void onWarning(Throwable error) {
        onEventError("downloading-event", error);
    }

    @Override
    public void onPrepareRecordStart() {
        onEventStart("prepare-record");
    }

    @Override
    public void onPostFailure(Throwable error) {
        onEventError("post-event", error);
    }

    @Override
    public void onPostEnd(Object data) {
        onEventEnd("post-event", data);
    }

    @Override
    public void onPostStart() {
        onEventStart("post-event");
    }

    @Override
    public void onPostCancel() {
        onEventCancel("post-event");
    }

    @Override
    public void onResponse(DownloadResult result) {
        onEventEnd("downloading-event", result);
    }

    @Override
    public void onError(Throwable error) {
        onEventError("read-response", error);
    }

    @Override
    public void onFailure(Throwable error) {
        // Stores the error on the log itself, apart from any failed entry, and then dumps the
        // timeline.
        eventLog.setError(error);

        if (LOG_ENABLED) {
            int index = 0;
            for (String line : EventLog.dumpTimeline(eventLog)) {
                Logger.log(TAG, "[ " + (index++) + " ] " + line);
            }
        }
    }

    /**
     * Only fails the connect-network entry; unlike onFailure, it sets no log error and causes no
     * dump.
     */
    @Override
    public void onFailure2(Throwable error) {
        onEventError("connect-network", error);
    }

    @Override
    public void onNetworkConnectingStart() {
        onEventStart("network-connecting");
    }

    @Override
    public void onNetworkConnectingEnd(@Nullable Throwable error) {
        if (error == null) {
            onEventEnd("network-connecting", null);
        } else {
            onEventError("network-connecting", error);
        }
    }

    @Override
    public void onDnsParseStart(String domainName) {
        // The domain name is not recorded at start; it appears only in the success value built by
        // onDnsParsed.
        onEventStart("dns-parse");
    }

    @Override
    public void onDnsParsed(String domainName, @Nullable List<InetAddress> inetAddressList,
            @Nullable Throwable error) {
        if (error == null) {
            // The success value is a text line made from the domain name and the address list's
            // toString, which prints as null when the list is null.
            onEventEnd("dns-parse", " [ domainName : " + domainName + ", inetAddressList : "
                    + inetAddressList + " ] ");
        } else {
            onEventError("dns-parse", error);
        }
    }

    @Override
    public void onConnectServerStart(InetSocketAddress inetSocketAddress, Proxy proxy) {
        onEventStart("connect-server");
    }

    @Override
    public void onConnectServerEnd(InetSocketAddress inetSocketAddress,
            @Nullable Proxy proxy,
            @Nullable String protocol,
            @Nullable Throwable error) {
        if (error == null) {
            // The value text holds the socket address, proxy and protocol, and string
            // concatenation prints null for a missing proxy or protocol.
            onEventEnd("connect-server", " [ inetSocketAddress : " + inetSocketAddress
                    + ", proxy : " + proxy + ", protocol : " + protocol + " ] ");
        } else {
            onEventError("connect-server", error);
        }
    }

    @Override
    public void onSecureConnectStart() {
        onEventStart("secure-connect-server");
    }

    @Override
    public void onSecureConnectEnd(@Nullable Throwable error) {
        if (error == null) {
            onEventEnd("secure-connect-server", null);
        } else {
            onEventError("secure-connect-server", error);
        }
    }

    @Override
    public void onEventStart(String eventName) {
        // Every start-style callback above ends here, so all timeline entries are keyed by the
        // literal names used in those calls.
        eventLog.startEvent(eventName);
    }

    /**
     * Named-event progress is not recorded.
     */
    @Override
    public void onEventProgress(String eventName, long current, long total) {

    }

    @Override
    public void onEventEnd(String eventName, Object data) {
        // Success stores the data object, which may be null, as the entry's value.
        eventLog.setEventValue(eventName, data);
    }

    @Override
    public void onEventError(String eventName, Throwable error) {
        // The Throwable is kept with the entry named by eventName.
        eventLog.failEvent(eventName, error);
    }

    @Override
    public void onEventCancel(String eventName) {
        // Closes the entry through finishEvent, the call that onReady, onPause, onAbort and the
        // cancel callbacks all reach.
        eventLog.finishEvent(eventName);
    }

}
