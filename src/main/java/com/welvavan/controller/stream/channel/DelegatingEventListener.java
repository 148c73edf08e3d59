/*
 * Wraps another OrderChannelBase and passes callbacks straight through to it. Each override here
 * calls the delegate's method of the same name with the same arguments and adds no logic,
 * filtering or reordering of its own. The Order goes to the base class, while the wrapped listener
 * is held separately and receives every forwarded call. There is no try or catch, so anything the
 * delegate throws reaches the caller unchanged.
 */
package com.welvavan.controller.stream.channel;

import androidx.annotation.Nullable;

import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.controller.stream.network.DownloadResult;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.framework.base.utils.Preconditions;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

public class DelegatingEventListener extends OrderChannelBase {
    /**
     * Target of every forwarded call; it is set once in the constructor and is never replaced.
     */
    private final OrderChannelBase delegate;

    /**
     * The order is kept by the base class, and the delegate passes through
     * Preconditions.checkNotNull before it is stored.
     */
    public DelegatingEventListener(Order order, OrderChannelBase delegate) {
        super(order);
        this.delegate = Preconditions.checkNotNull(delegate);
    }

    @Override
    public void onRequestHeadersStart() {
        delegate.onRequestHeadersStart();
    }

    /**
     * The cause is passed on as it is, null included, so the delegate alone decides whether the
     * step failed.
     */
    @Override
    public void onRequestHeadersEnd(@Nullable Throwable cause) {
        delegate.onRequestHeadersEnd(cause);
    }

    /**
     * The same DownloadResult object reaches the delegate; nothing here reads or changes it.
     */
    @Override
    public void onResponse(DownloadResult result) {
        delegate.onResponse(result);
    }

    @Override
    public void onRequestBodyStart() {
        delegate.onRequestBodyStart();
    }

    @Override
    public void onRequestBodyEnd(@Nullable Throwable cause) {
        delegate.onRequestBodyEnd(cause);
    }

    @Override
    public void onResponseHeadersStart() {
        delegate.onResponseHeadersStart();
    }

    @Override
    public void onResponseHeadersEnd(@Nullable Throwable cause) {
        delegate.onResponseHeadersEnd(cause);
    }

    @Override
    public void onResponseBodyStart() {
        delegate.onResponseBodyStart();
    }

    @Override
    public void onResponseBodyEnd(@Nullable Throwable cause) {
        delegate.onResponseBodyEnd(cause);
    }

    @Override
    public void onConnected(DownloadResult result) {
        delegate.onConnected(result);
    }

    @Override
    public void onFinish() {
        delegate.onFinish();
    }

    /**
     * Kept apart from onFailure2 so the delegate can treat the two failure paths differently:
     * EventLoggingListener dumps its timeline on onFailure but only fails the connect-network
     * entry on onFailure2.
     */
    @Override
    public void onFailure(Throwable cause) {
        delegate.onFailure(cause);
    }

    @Override
    public void onStart() {
        delegate.onStart();
    }

    /**
     * Every progress triple is forwarded with no throttling, so the delegate sees each update that
     * reaches this wrapper.
     */
    @Override
    public void onProgress(long current, long total, long speed) {
        delegate.onProgress(current, total, speed);
    }

    @Override
    public void onCancel() {
        delegate.onCancel();
    }

    @Override
    public void onFailure2(Throwable cause) {
        delegate.onFailure2(cause);
    }

    @Override
    public void onNetworkConnectingStart() {
        delegate.onNetworkConnectingStart();
    }

    @Override
    public void onNetworkConnectingEnd(@Nullable Throwable cause) {
        delegate.onNetworkConnectingEnd(cause);
    }

    @Override
    public void onDnsParseStart(String domainName) {
        delegate.onDnsParseStart(domainName);
    }

    /**
     * Both the address list and the cause are nullable and reach the delegate unchanged.
     */
    @Override
    public void onDnsParsed(String domainName, @Nullable List<InetAddress> inetAddressList,
            @Nullable Throwable cause) {
        delegate.onDnsParsed(domainName, inetAddressList, cause);
    }

    @Override
    public void onConnectServerStart(InetSocketAddress inetSocketAddress, Proxy proxy) {
        delegate.onConnectServerStart(inetSocketAddress, proxy);
    }

    @Override
    public void onConnectServerEnd(InetSocketAddress inetSocketAddress,
            @Nullable Proxy proxy,
            @Nullable String protocol,
            @Nullable Throwable cause) {
        delegate.onConnectServerEnd(inetSocketAddress, proxy, protocol, cause);
    }

    @Override
    public void onSecureConnectStart() {
        delegate.onSecureConnectStart();
    }

    @Override
    public void onSecureConnectEnd(@Nullable Throwable cause) {
        delegate.onSecureConnectEnd(cause);
    }

    /**
     * The prepare-phase callbacks from here on forward one to one: start, end, cancel and failure
     * for the record step, the file step and the prepare step as a whole.
     */
    @Override
    public void onPrepareRecordStart() {
        delegate.onPrepareRecordStart();
    }

    @Override
    public void onPrepareRecordEnd(DownloadRecord record) {
        delegate.onPrepareRecordEnd(record);
    }

    @Override
    public void onPrepareFileEnd(File file) {
        delegate.onPrepareFileEnd(file);
    }

    @Override
    public void onPrepareEnd(PrepareState state) {
        delegate.onPrepareEnd(state);
    }

    @Override
    public void onPrepareRecordCancel() {
        delegate.onPrepareRecordCancel();
    }

    @Override
    public void onPrepareStart() {
        delegate.onPrepareStart();
    }

    @Override
    public void onPrepareCancel() {
        delegate.onPrepareCancel();
    }

    @Override
    public void onPrepareFailure(Throwable cause) {
        delegate.onPrepareFailure(cause);
    }

    @Override
    public void onPrepareFileStart() {
        delegate.onPrepareFileStart();
    }

    @Override
    public void onPrepareFileCancel() {
        delegate.onPrepareFileCancel();
    }

    @Override
    public void onPrepareFileFailure(Throwable cause) {
        delegate.onPrepareFileFailure(cause);
    }

    @Override
    public void onAbort() {
        delegate.onAbort();
    }

    @Override
    public void onReady() {
        delegate.onReady();
    }

    /**
     * The named-event callbacks keep the event name string, so a delegate such as
     * EventLoggingListener can match start, end, error and cancel calls by name.
     */
    @Override
    public void onEventStart(String eventName) {
        delegate.onEventStart(eventName);
    }

    @Override
    public void onResume() {
        delegate.onResume();
    }

    @Override
    public void onEventProgress(String eventName, long current, long total) {
        delegate.onEventProgress(eventName, current, total);
    }

    @Override
    public void onPause() {
        delegate.onPause();
    }

    @Override
    public void onRetry() {
        delegate.onRetry();
    }

    /**
     * The data object must pass through untouched, because MultiplexEventNotifyListener casts it
     * to Order for unpack event names.
     */
    @Override
    public void onEventEnd(String eventName, Object data) {
        delegate.onEventEnd(eventName, data);
    }

    @Override
    public void onEventError(String eventName, Throwable cause) {
        delegate.onEventError(eventName, cause);
    }

    @Override
    public void onEventCancel(String eventName) {
        delegate.onEventCancel(eventName);
    }

    /**
     * Post-phase start, failure, end and cancel are forwarded just like the other phases.
     */
    @Override
    public void onPostStart() {
        delegate.onPostStart();
    }

    @Override
    public void onPostFailure(Throwable cause) {
        delegate.onPostFailure(cause);
    }

    @Override
    public void onPostEnd(Object obj) {
        delegate.onPostEnd(obj);
    }

    @Override
    public void onPrepareRecordFailure(Throwable cause) {
        delegate.onPrepareRecordFailure(cause);
    }

    @Override
    public void onWarning(Throwable cause) {
        delegate.onWarning(cause);
    }

    @Override
    public void onError(Throwable cause) {
        delegate.onError(cause);
    }

    /**
     * The log bracket calls are forwarded as well; DownloadNotificationListener and
     * MultiplexEventNotifyListener both act on logEnd, so a wrapper that dropped it would skip
     * their end handling.
     */
    @Override
    public void logStart(String eventName) {
        delegate.logStart(eventName);
    }

    @Override
    public void logMessage(String key, Object value) {
        delegate.logMessage(key, value);
    }

    @Override
    public void logEnd(String eventName) {
        delegate.logEnd(eventName);
    }

    @Override
    public void onPostCancel() {
        delegate.onPostCancel();
    }

}
