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

/**
 * Callbacks for each stage of an order's life. There are no default methods, so every
 * implementation must supply all of them.
 */
public interface OrderListener {

    void onCreated(Order order);

    void onIdle(Order order);

    void onPending(Order order);

    void onQueued(Order order);

    /**
     * action and data are untyped, so callers and listeners must agree on what each action
     * carries.
     */
    void onStateChanged(Order order, String action, Object data);

    void onChannelChanged(Order order, PrepareState channel);

    void onStarted(Order order);

    void onPrepared(Order order);

    void onPrepareFailed(Order order, Throwable throwable);

    void onRetry(Order order);

    void onCanceled(Order order);

    void onClosed(Order order);

    void onResume(Order order);

    void onPaused(Order order);

    void onDnsStart(Order order);

    /**
     * addresses and error are both nullable, so neither can be taken as present on this call.
     */
    void onDnsResolved(Order order, String domain, @Nullable List<InetAddress> addresses, @Nullable Throwable error);

    void onDnsFailed(Order order, String domain, Throwable error);

    void onHostResolved(Order order, String resolvedHost);

    void onConnecting(Order order);

    void onConnected(Order order);

    void onConnectResult(Order order, InetSocketAddress address, @Nullable Proxy proxy, @Nullable String protocol, @Nullable Throwable error);

    void onConnectError(Order order, Throwable error);

    void onDownloadStarted(Order order);

    void onRecordSaved(Order order, DownloadRecord record);

    void onConnectAddress(Order order, InetSocketAddress address, Proxy proxy);

    void onResponse(Order order, DownloadResult response);

    void onResponseUpdated(Order order, DownloadResult response);

    void onProgress(Order order, long downloaded, long total, long speed);

    void onSegmentProgress(Order order, String segment, long downloaded, long total);

    void onDownloadPaused(Order order);

    void onProgressReset(Order order);

    void onMirrorChanged(Order order, String mirror);

    void onUrlChanged(Order order, String url);

    void onWaiting(Order order);

    void onDownloadResumed(Order order);

    void onTimeout(Order order, Throwable error);

    void onDownloadStopped(Order order, @Nullable Throwable cause);

    void onVerifyFailed(Order order, Throwable error);

    void onVerifyFinished(Order order, @Nullable Throwable cause);

    void onFileReady(Order order, File target);

    void onDownloadFailed(Order order, Throwable error);

    void onConnectFinished(Order order, @Nullable Throwable cause);

    void onConnectFailed(Order order, Throwable error);

    void onUnpackStarted(Order order);

    void onUnpackFailed(Order order, @Nullable Throwable cause);

    void onUnpackStopped(Order order);

    void onUnpackFinished(Order order);

    void onSaveFailed(Order order, Throwable throwable);

    void onSuccess(Order order);

    void onEvent(Order order, String action, Object data);

    void onStopped(Order order, @Nullable Throwable cause);

    void onError(Order order, Throwable error);

    void onCompleted(Order order, @Nullable Throwable cause);

    void onDestroyed(Order order);

    void onResult(Order order, Object result);
}
