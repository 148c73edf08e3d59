/*
 * Declares the callbacks an order reports its progress through. The first group pairs each phase
 * (order, prepare, record and file preparation, connect, reconnect, response reading, processing
 * and named events) with start, end, failure and cancel methods, and response reading and events
 * also have a progress method. The second group reports connection-level steps as start and end
 * pairs whose end carries a nullable cause. As an interface without default methods, it obliges
 * every implementation to define all of them.
 */
package com.welvavan.controller.stream.order;

import androidx.annotation.Nullable;

import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.controller.stream.channel.PrepareState;
import com.welvavan.controller.stream.network.DownloadResult;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

public interface OrderListener {

    void onOrderStart(Order order);

    void onOrderEnd(Order order);

    void onOrderFailure(Order order, Throwable cause);

    void onOrderCancel(Order order);

    void onPrepareStart(Order order);

    /**
     * PrepareState is the result of the whole prepare phase, while the record and file sub-phases
     * below end with a DownloadRecord and a File.
     */
    void onPrepareEnd(Order order, PrepareState state);

    void onPrepareFailure(Order order, Throwable cause);

    void onPrepareCancel(Order order);

    void onPrepareRecordStart(Order order);

    void onPrepareRecordEnd(Order order, DownloadRecord downloadRecord);

    void onPrepareRecordFailure(Order order, Throwable cause);

    void onPrepareRecordCancel(Order order);

    void onPrepareFileStart(Order order);

    void onPrepareFileEnd(Order order, File result);

    void onPrepareFileFailure(Order order, Throwable cause);

    void onPrepareFileCancel(Order order);

    void onConnectStart(Order order);

    /**
     * Connect and reconnect both end with a DownloadResult, so one handler can serve both.
     */
    void onConnectEnd(Order order, DownloadResult downloadResult);

    void onConnectFailure(Order order, Throwable cause);

    void onConnectCancel(Order order);

    void onReconnectStart(Order order);

    void onReconnectEnd(Order order, DownloadResult downloadResult);

    void onReconnectFailure(Order order, Throwable cause);

    void onReconnectCancel(Order order);

    void onReadResponseStart(Order order);

    /**
     * Supplies a rate directly as bytesPerSecond, unlike onEventProgress, which carries only
     * receivedSize and totalSize.
     */
    void onReadResponseProgress(Order order, long receivedSize, long totalSize, long bytesPerSecond);

    void onReadResponseEnd(Order order);

    void onReadResponseFailure(Order order, Throwable cause);

    void onReadResponseCancel(Order order);

    void onProcessStart(Order order);

    /**
     * result is a plain Object, so its type depends entirely on the caller.
     */
    void onProcessEnd(Order order, Object result);

    void onProcessFailure(Order order, Throwable cause);

    void onProcessCancel(Order order);

    /**
     * Event callbacks take a free-form name, which is the only way a listener can tell different
     * named events apart.
     */
    void onEventStart(Order order, String name);

    void onEventProgress(Order order, String name, long receivedSize, long totalSize);

    void onEventEnd(Order order, String name, Object result);

    void onEventFailure(Order order, String name, Throwable cause);

    void onEventCancel(Order order, String name);

    /**
     * name and result are untyped, so callers and listeners must agree on what each name
     * carries.
     */
    void onEvent(Order order, String name, Object result);

    /**
     * dnsEnd carries the same three values DnsParseResult stores: a host string, an address list
     * and an error.
     */
    void dnsStart(Order order, String name);

    /**
     * addresses and cause are both nullable, so neither can be taken as present on this call.
     */
    void dnsEnd(Order order, String host, @Nullable List<InetAddress> addresses, @Nullable Throwable cause);

    void callStart(Order order);

    void callEnd(Order order, @Nullable Throwable cause);

    void connectStart(Order order, InetSocketAddress remoteAddress, Proxy proxy);

    void connectEnd(Order order, InetSocketAddress remoteAddress, @Nullable Proxy proxy, @Nullable String protocol,
            @Nullable Throwable cause);

    void secureConnectStart(Order order);

    void secureConnectEnd(Order order, @Nullable Throwable cause);

    void requestHeadersStart(Order order);

    void requestHeadersEnd(Order order, @Nullable Throwable cause);

    void requestBodyStart(Order order);

    void requestBodyEnd(Order order, @Nullable Throwable cause);

    void responseHeadersStart(Order order);

    void responseHeadersEnd(Order order, @Nullable Throwable cause);

    void responseBodyStart(Order order);

    void responseBodyEnd(Order order, @Nullable Throwable cause);
}
