/*
 * Declares callbacks that receive an Order at each point of its lifecycle, letting one
 * implementation observe network, preparation, bookkeeping and event stages. Most stages come as a
 * group of start, failure, cancel and end callbacks whose names mirror the state codes in
 * OrderStates. End callbacks carry the output of their stage, such as a DownloadResult,
 * PrepareState, DownloadRecord or File. Parameters marked @Nullable may be absent, so
 * implementations must check them before use.
 */
package com.welvavan.controller.stream.order;

import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.controller.stream.channel.PrepareState;
import com.welvavan.controller.stream.network.DownloadResult;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import javax.annotation.Nullable;

/**
 * interface for listening some event regarding Order
 */
public interface OrderEventListener {

    void onStart(Order order);

    void onError(Order order, Throwable t);

    void onResult(Order order, Object value);

    void onFinish(Order order);

    void onRetry(Order order);

    void onDnsStart(Order order, String host);

    /**
     * Both the address list and the throwable are nullable, so an implementation must cope with
     * either one, or both, being absent.
     */
    void onDnsEnd(Order order, String host, @Nullable List<InetAddress> result, @Nullable Throwable t);

    void onConnectionStart(Order order, InetSocketAddress address, Proxy proxy);

    void onPause(Order order);

    void onErrorReport(Order order, @Nullable Throwable t);

    /**
     * Only the socket address is required here; the proxy, the negotiated protocol and the
     * throwable may each be null.
     */
    void onConnectionEnd(Order order, InetSocketAddress address, @Nullable Proxy proxy, @Nullable String protocol, @Nullable
    Throwable t);

    void onResume(Order order);

    void onStreamError(Order order, @Nullable Throwable t);

    void onSkip(Order order);

    void onReadError(Order order, @Nullable Throwable t);

    void onProgressStart(Order order);

    void onWriteError(Order order, @Nullable Throwable t);

    void onSuspend(Order order);

    void onPrepareError(Order order, @Nullable Throwable t);

    void onCloseError(Order order, @Nullable Throwable t);

    void onStop(Order order);

    void onFinishError(Order order, Throwable t);

    void onNetworkResult(Order order, DownloadResult result);

    void onDownloadStart(Order order);

    void onReadResponseStart(Order order);

    void onConnectStart(Order order);

    void onConnectFailure(Order order, Throwable t);

    void onConnectCancel(Order order);

    void onConnectEnd(Order order, DownloadResult result);

    void onReadResponseFailure(Order order, Throwable t);

    /**
     * Unlike onEventProgress, this progress callback also passes a speed value next to progress
     * and total.
     */
    void onReadResponseProgress(Order order, long progress, long total, long speed);

    void onReadResponseCancel(Order order);

    void onReadResponseEnd(Order order);

    void onPrepareStart(Order order);

    void onPrepareFailure(Order order, Throwable t);

    void onPrepareCancel(Order order);

    void onPrepareEnd(Order order, PrepareState state);

    void onPrepareRecordStart(Order order);

    void onPrepareRecordCancel(Order order);

    void onPrepareRecordFailure(Order order, Throwable t);

    void onPrepareRecordEnd(Order order, DownloadRecord record);

    void onPrepareFileStart(Order order);

    void onPrepareFileFailure(Order order, Throwable t);

    void onPrepareFileCancel(Order order);

    void onPrepareFileEnd(Order order, File file);

    void addOrder(Order order);

    void finishOrder(Order order);

    void failOrder(Order order, Throwable t);

    void cancelOrder(Order order);

    /**
     * The event callbacks take a uniqueId besides the Order, so each notification names the event
     * it belongs to as well as its order.
     */
    void onEventStart(Order order, String uniqueId);

    void onEventFailure(Order order, String uniqueId, Throwable t);

    void onEventCancel(Order order, String uniqueId);

    void onEventEnd(Order order, String uniqueId, Object value);

    void onEvent(Order order, String uniqueId, Object value);

    /**
     * Carries only progress and total, with no speed value.
     */
    void onEventProgress(Order order, String uniqueId, long progress, long total);
}
