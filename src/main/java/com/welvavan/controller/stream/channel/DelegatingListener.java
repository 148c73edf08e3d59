/*
 * Wraps another ChannelListenerBase and hands each callback it overrides straight to that wrapped
 * listener, with the same arguments in the same call. It keeps no state besides the delegate
 * reference and adds no filtering, reordering or threading, so each event runs in the delegate on
 * the thread that raised it. The class is not final, so a subclass can override single callbacks
 * to change one event while the rest keep being forwarded.
 */
package com.welvavan.controller.stream.channel;

import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.controller.stream.network.DownloadResult;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.framework.base.utils.Preconditions;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import javax.annotation.Nullable;

public class DelegatingListener extends ChannelListenerBase
{

    /**
     * The listener that receives every forwarded callback; being final, it stays the same for the
     * lifetime of this wrapper.
     */
    private final ChannelListenerBase delegate;

    /**
     * The Order goes to the base class, while the delegate keeps whatever Order it was built with,
     * and nothing here checks that the two match. The field takes the value returned by
     * Preconditions.checkNotNull.
     */
    public DelegatingListener(Order order, ChannelListenerBase delegate) {
        super(order);
        this.delegate = Preconditions.checkNotNull(delegate);
    }

    /**
     * No override catches anything, so an exception thrown by the delegate propagates to whoever
     * raised the event.
     */
    @Override
    public void postStart() {
        delegate.postStart();
    }

    @Override
    public void postFailure(Throwable error) {
        delegate.postFailure(error);
    }

    @Override
    public void postEnd(Object result) {
        delegate.postEnd(result);
    }

    @Override
    public void postCancel() {
        delegate.postCancel();
    }

    @Override
    public void onEventStart(String uniqueId) {
        delegate.onEventStart(uniqueId);
    }

    @Override
    public void onEventError(String uniqueId, Throwable error) {
        delegate.onEventError(uniqueId, error);
    }

    @Override
    public void onEventExtra(String uniqueId, Object result) {
        delegate.onEventExtra(uniqueId, result);
    }

    @Override
    public void onEventCancel(String uniqueId) {
        delegate.onEventCancel(uniqueId);
    }

    @Override
    public void onEventData(String uniqueId, Object extra) {
        delegate.onEventData(uniqueId, extra);
    }

    /**
     * Progress and total pass through as raw longs with no check that progress is at most total or
     * that total is positive, so a call with 512 and 0 reaches the delegate exactly as given.
     */
    @Override
    public void onEventProgress(String uniqueId, long progress, long total) {
        delegate.onEventProgress(uniqueId, progress, total);
    }

    @Override
    public void onStart(String msg) {
        delegate.onStart(msg);
    }

    @Override
    public void onEnd(String msg) {
        delegate.onEnd(msg);
    }

    @Override
    public void onError(Throwable error) {
        delegate.onError(error);
    }

    @Override
    public void onCancel() {
        delegate.onCancel();
    }

    /**
     * Forwards to the delegate's own onStart2, not to onStart, so the two start events stay
     * distinct; onCancel2 below is kept apart from onCancel in the same way.
     */
    @Override
    public void onStart2() {
        delegate.onStart2();
    }

    @Override
    public void onWarning(Throwable error) {
        delegate.onWarning(error);
    }

    @Override
    public void onResult(DownloadResult result) {
        delegate.onResult(result);
    }

    @Override
    public void onComplete() {
        delegate.onComplete();
    }

    @Override
    public void onCancel2() {
        delegate.onCancel2();
    }

    @Override
    public void onFailure(Throwable error) {
        delegate.onFailure(error);
    }

    @Override
    public void onNextResult(DownloadResult result) {
        delegate.onNextResult(result);
    }

    @Override
    public void onPause() {
        delegate.onPause();
    }

    @Override
    public void onRetry() {
        delegate.onRetry();
    }

    @Override
    public void onException(Throwable error) {
        delegate.onException(error);
    }

    /**
     * All three arguments are long, so the order progress, total, speed must match the delegate's
     * signature; swapping two here would still compile and silently mislabel the values.
     */
    @Override
    public void onProgress(long progress, long total, long speed) {
        delegate.onProgress(progress, total, speed);
    }

    @Override
    public void onSuccess() {
        delegate.onSuccess();
    }

    @Override
    public void onFinish() {
        delegate.onFinish();
    }

    @Override
    public void prepareStart() {
        delegate.prepareStart();
    }

    @Override
    public void prepareFailure(Throwable error) {
        delegate.prepareFailure(error);
    }

    @Override
    public void prepareEnd(PrepareState state) {
        delegate.prepareEnd(state);
    }

    @Override
    public void prepareCancel() {
        delegate.prepareCancel();
    }

    @Override
    public void prepareRecordStart() {
        delegate.prepareRecordStart();
    }

    @Override
    public void prepareRecordFailure(Throwable error) {
        delegate.prepareRecordFailure(error);
    }

    /**
     * The record reference is forwarded as given; the wrapper neither reads nor copies it.
     */
    @Override
    public void prepareRecordEnd(DownloadRecord record) {
        delegate.prepareRecordEnd(record);
    }

    @Override
    public void prepareRecordCancel() {
        delegate.prepareRecordCancel();
    }

    @Override
    public void prepareFileStart() {
        delegate.prepareFileStart();
    }

    @Override
    public void prepareFileFailure(Throwable error) {
        delegate.prepareFileFailure(error);
    }

    @Override
    public void prepareFileEnd(File file) {
        delegate.prepareFileEnd(file);
    }

    @Override
    public void prepareFileCancel() {
        delegate.prepareFileCancel();
    }

    @Override
    public void onConnectStart() {
        delegate.onConnectStart();
    }

    @Override
    public void onDnsStart(String domainName) {
        delegate.onDnsStart(domainName);
    }

    /**
     * The list and the error may each be null and are passed on untouched; the wrapper does not
     * turn a null list into an empty one or decide from them whether resolution succeeded, leaving
     * that to the delegate.
     */
    @Override
    public void onDnsResolved(String domainName, @Nullable List<InetAddress> inetAddressList, @Nullable Throwable error) {
        delegate.onDnsResolved(domainName, inetAddressList, error);
    }

    @Override
    public void onConnected(InetSocketAddress inetSocketAddress, Proxy proxy) {
        delegate.onConnected(inetSocketAddress, proxy);
    }

    @Override
    public void onSecureStart() {
        delegate.onSecureStart();
    }

    @Override
    public void onDnsError(@Nullable Throwable error) {
        delegate.onDnsError(error);
    }

    /**
     * Only the address is not marked nullable; proxy, protocol and error reach the delegate
     * exactly as received, nulls included.
     */
    @Override
    public void onConnectFailed(InetSocketAddress inetSocketAddress, @Nullable Proxy proxy, @Nullable String protocol, @Nullable Throwable error) {
        delegate.onConnectFailed(inetSocketAddress, proxy, protocol, error);
    }

    @Override
    public void onSocketOpen() {
        delegate.onSocketOpen();
    }

    @Override
    public void onConnectError(@Nullable Throwable error) {
        delegate.onConnectError(error);
    }

    @Override
    public void onRequestSent() {
        delegate.onRequestSent();
    }

    @Override
    public void onSecureError(@Nullable Throwable error) {
        delegate.onSecureError(error);
    }

    @Override
    public void onResponseStart() {
        delegate.onResponseStart();
    }

    @Override
    public void onRequestError(@Nullable Throwable error) {
        delegate.onRequestError(error);
    }

    @Override
    public void onResponseEnd() {
        delegate.onResponseEnd();
    }

    @Override
    public void onResponseError(@Nullable Throwable error) {
        delegate.onResponseError(error);
    }

    /**
     * As with the other error callbacks, the possibly null error goes straight on and nothing is
     * recorded here, so the wrapper keeps no trace of the failure afterwards.
     */
    @Override
    public void onTransferError(@Nullable Throwable error) {
        delegate.onTransferError(error);
    }

}
