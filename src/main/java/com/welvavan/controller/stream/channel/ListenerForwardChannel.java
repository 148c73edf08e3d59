/*
 * Adapts the channel callbacks inherited from ChannelListenerBase to an OrderEventListener, with
 * exactly one listener call per callback. Each method puts the order from getOrder() first and
 * passes the remaining arguments unchanged, including nullable addresses, proxies, protocols and
 * throwables. The listener method names differ from the callback names, so the pairing is defined
 * only by the methods here; for example, onDownloadTick becomes onPrepareStart and onStart(String)
 * becomes addOrder. No state is kept beyond the order and the listener, and no event is filtered
 * or reordered.
 */
package com.welvavan.controller.stream.channel;

import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.controller.stream.network.DownloadResult;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.controller.stream.order.OrderEventListener;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import javax.annotation.Nullable;

/**
 * This forward the event to listener
 */
public class ListenerForwardChannel extends ChannelListenerBase {
    /**
     * Receives every forwarded event; it is set once in the constructor and never replaced.
     */
    private final OrderEventListener listener;

    public ListenerForwardChannel(Order order, OrderEventListener listener) {
        super(order);
        this.listener = listener;
    }

    /**
     * The ResultListener callbacks begin, begin error, begin result and end map to the order's
     * start, error, result and finish.
     */
    @Override
    public void onBegin() {
        listener.onStart(getOrder());
    }

    @Override
    public void onBeginError(Throwable throwable) {
        listener.onError(getOrder(), throwable);
    }

    @Override
    public void onBeginResult(Object result) {
        listener.onResult(getOrder(), result);
    }

    @Override
    public void onEnd() {
        listener.onFinish(getOrder());
    }

    @Override
    public void onNetworkStart() {
        listener.onStop(getOrder());
    }

    @Override
    public void onWarning(Throwable throwable) {
        listener.onFinishError(getOrder(), throwable);
    }

    @Override
    public void onResult(DownloadResult result) {
        listener.onNetworkResult(getOrder(), result);
    }

    @Override
    public void onComplete() {
        listener.onDownloadStart(getOrder());
    }

    @Override
    public void onStreamStart() {
        listener.onConnectStart(getOrder());
    }

    @Override
    public void onFailure(Throwable throwable) {
        listener.onConnectFailure(getOrder(), throwable);
    }

    @Override
    public void onNextResult(DownloadResult result) {
        listener.onConnectEnd(getOrder(), result);
    }

    @Override
    public void onPause() {
        listener.onConnectCancel(getOrder());
    }

    @Override
    public void onRetry() {
        listener.onReadResponseStart(getOrder());
    }

    @Override
    public void onException(Throwable throwable) {
        listener.onReadResponseFailure(getOrder(), throwable);
    }

    @Override
    public void onProgress(long progress, long total, long speed) {
        listener.onReadResponseProgress(getOrder(), progress, total, speed);
    }

    @Override
    public void onSuccess() {
        listener.onReadResponseEnd(getOrder());
    }

    @Override
    public void onFinish() {
        listener.onReadResponseCancel(getOrder());
    }

    /**
     * When a context listener is this object, the prepare callbacks that FilePrepareChannel fires
     * arrive as follows: onDownloadTick as onPrepareStart, onRecordEnd as onPrepareFileStart,
     * onRecordError as onPrepareFileFailure, onFileReady as onPrepareFileEnd, onPrepared as
     * onPrepareEnd, onDownloadError as onPrepareFailure, and onFileStart, on cancel, as
     * onPrepareCancel.
     */
    @Override
    public void onDownloadTick() {
        listener.onPrepareStart(getOrder());
    }

    @Override
    public void onDownloadError(Throwable throwable) {
        listener.onPrepareFailure(getOrder(), throwable);
    }

    @Override
    public void onPrepared(PrepareState state) {
        listener.onPrepareEnd(getOrder(), state);
    }

    @Override
    public void onFileStart() {
        listener.onPrepareCancel(getOrder());
    }

    /**
     * The record-stage callbacks map to the onPrepareRecord listener events; onRecordReady also
     * carries the record itself.
     */
    @Override
    public void onFileEnd() {
        listener.onPrepareRecordStart(getOrder());
    }

    @Override
    public void onFileError(Throwable throwable) {
        listener.onPrepareRecordFailure(getOrder(), throwable);
    }

    @Override
    public void onRecordReady(DownloadRecord record) {
        listener.onPrepareRecordEnd(getOrder(), record);
    }

    @Override
    public void onRecordStart() {
        listener.onPrepareRecordCancel(getOrder());
    }

    @Override
    public void onRecordEnd() {
        listener.onPrepareFileStart(getOrder());
    }

    @Override
    public void onRecordError(Throwable throwable) {
        listener.onPrepareFileFailure(getOrder(), throwable);
    }

    @Override
    public void onFileReady(File file) {
        listener.onPrepareFileEnd(getOrder(), file);
    }

    @Override
    public void onRenameStart() {
        listener.onPrepareFileCancel(getOrder());
    }

    /**
     * Event callbacks keep the caller's uniqueId, so RenameChannel's "rename-event" start, error
     * and extra calls reach the listener as onEventStart, onEventFailure and onEventEnd under that
     * id.
     */
    @Override
    public void onEventStart(String uniqueId) {
        listener.onEventStart(getOrder(), uniqueId);
    }

    @Override
    public void onEventError(String uniqueId, Throwable throwable) {
        listener.onEventFailure(getOrder(), uniqueId, throwable);
    }

    @Override
    public void onEventExtra(String uniqueId, Object result) {
        listener.onEventEnd(getOrder(), uniqueId, result);
    }

    @Override
    public void onEventCancel(String uniqueId) {
        listener.onEventCancel(getOrder(), uniqueId);
    }

    /**
     * Relayed as the plain onEvent; RenameChannel uses it with its key and a message when it skips
     * the rename.
     */
    @Override
    public void onEventData(String uniqueId, Object extra) {
        listener.onEvent(getOrder(), uniqueId, extra);
    }

    @Override
    public void onEventProgress(String uniqueId, long progress, long total) {
        listener.onEventProgress(getOrder(), uniqueId, progress, total);
    }

    /**
     * The msg argument is dropped; only the order reaches addOrder.
     */
    @Override
    public void onStart(String msg) {
        listener.addOrder(getOrder());
    }

    /**
     * Separate from the no-argument onEnd above: this overload finishes the order through
     * finishOrder, and msg is dropped here too.
     */
    @Override
    public void onEnd(String msg) {
        listener.finishOrder(getOrder());
    }


    /**
     * Order-level failure; DownloadNotifier also handles this callback and onCancel by removing
     * its notification.
     */
    @Override
    public void onError(Throwable throwable) {
        listener.failOrder(getOrder(), throwable);
    }

    @Override
    public void onCancel() {
        listener.cancelOrder(getOrder());
    }


    @Override
    public void onConnectStart() {
        listener.onRetry(getOrder());
    }

    @Override
    public void onDnsStart(String domainName) {
        listener.onDnsStart(getOrder(), domainName);
    }

    /**
     * The list and the throwable may each be null and are passed on as received, so the listener
     * decides which case it got.
     */
    @Override
    public void onDnsResolved(String domainName, @Nullable List<InetAddress> inetAddressList,
                              @Nullable Throwable throwable) {
        listener.onDnsEnd(getOrder(), domainName, inetAddressList, throwable);
    }

    @Override
    public void onConnected(InetSocketAddress inetSocketAddress, Proxy proxy) {
        listener.onConnectionStart(getOrder(), inetSocketAddress, proxy);
    }

    @Override
    public void onSecureStart() {
        listener.onPause(getOrder());
    }

    @Override
    public void onDnsError(@Nullable Throwable throwable) {
        listener.onErrorReport(getOrder(), throwable);
    }

    /**
     * All four connection details go to one onConnectionEnd call; proxy, protocol and throwable
     * may each be null.
     */
    @Override
    public void onConnectFailed(InetSocketAddress inetSocketAddress,
                                @Nullable Proxy proxy,
                                @Nullable String protocol, @Nullable Throwable throwable) {
        listener.onConnectionEnd(getOrder(), inetSocketAddress, proxy, protocol, throwable);
    }

    @Override
    public void onSocketOpen() {
        listener.onResume(getOrder());
    }

    /**
     * From here on, each error callback hands its nullable throwable straight to one listener
     * error method.
     */
    @Override
    public void onConnectError(@Nullable Throwable throwable) {
        listener.onStreamError(getOrder(), throwable);
    }

    @Override
    public void onRequestSent() {
        listener.onSkip(getOrder());
    }

    @Override
    public void onSecureError(@Nullable Throwable throwable) {
        listener.onReadError(getOrder(), throwable);
    }

    @Override
    public void onResponseStart() {
        listener.onProgressStart(getOrder());
    }

    @Override
    public void onRequestError(@Nullable Throwable throwable) {
        listener.onWriteError(getOrder(), throwable);
    }

    @Override
    public void onResponseEnd() {
        listener.onSuspend(getOrder());
    }

    @Override
    public void onResponseError(@Nullable Throwable throwable) {
        listener.onPrepareError(getOrder(), throwable);
    }

    @Override
    public void onTransferError(@Nullable Throwable throwable) {
        listener.onCloseError(getOrder(), throwable);
    }

}
