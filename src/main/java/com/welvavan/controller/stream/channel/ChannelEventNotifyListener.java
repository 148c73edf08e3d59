/*
 * Listens to channel and network events for an order and turns selected ones into a UI-thread
 * notification of ResultCodes event 3858. The event-named callbacks for progress, start, end,
 * cancel and error notify only when the name starts with one of the prefixes given at
 * construction; otherwise they log and return. onCancel, onFailure, logStart and logEnd notify
 * whatever the name. logMessage never notifies and only logs rejected names, and the remaining
 * network and preparation callbacks do nothing.
 */
package com.welvavan.controller.stream.channel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvavan.controller.ResultCodes;
import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.controller.stream.network.DownloadResult;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.logger.Logger;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;

public class ChannelEventNotifyListener extends OrderChannelBase {

    private static final String TAG = "ChannelEventNotifyListener";

    /**
     * Filled by copying the constructor argument, so later changes to the caller's list have no
     * effect. It stays empty for a null or empty argument, and then every prefix check fails.
     */
    private List<String> prefixes = new ArrayList<>();

    public ChannelEventNotifyListener(Order order, List<String> prefixes) {
        super(order);
        if (CollectionUtils.isNotEmptyCollection(prefixes)) {
            this.prefixes.addAll(prefixes);
        }
    }

    // only events whose name starts with a registered prefix are forwarded to the UI
    private boolean isPrefixAllowed(@NonNull String event) {
        Preconditions.checkNotNull(event);
        // Scans the list in order and returns on the first match. Example with prefixes ["apk",
        // "zip"]: event "apk-x" matches the first entry and returns true, while "nes-x" is tested
        // against both and returns false.
        for (String prefix : prefixes) {
            if (event.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onEventProgress(String eventName, long progress, long total) {
        // On rejection the progress values are only logged; the accepted path posts the event
        // without them.
        if (!isPrefixAllowed(eventName)) {
            Logger.info(TAG, "not notify onEventProgress " + eventName
                    + ", progress " + progress + ", total " + total);
            return;
        }
        EventNotifyCenter.notifyEventUiThread(ResultCodes.class, 3858);
    }

    @Override
    public void logMessage(String eventName, Object extra) {
        // Accepted messages fall through with no notification; only rejected ones are logged.
        if (!isPrefixAllowed(eventName)) {
            Logger.info(TAG, "not notify logMessage " + eventName + ", extra " + extra);
        }
    }

    @Override
    public void onEventEnd(String eventName, Object extra) {
        if (!isPrefixAllowed(eventName)) {
            Logger.info(TAG, "not notify onEventEnd " + eventName + ", result " + extra);
            return;
        }
        EventNotifyCenter.notifyEventUiThread(ResultCodes.class, 3858);
    }

    @Override
    public void onCancel() {
        // Order-level cancellation carries no event name, so it notifies every time.
        EventNotifyCenter.notifyEventUiThread(ResultCodes.class, 3858);
    }

    @Override
    public void onEventCancel(String eventName) {
        if (!isPrefixAllowed(eventName)) {
            Logger.info(TAG, "not notify onEventCancel " + eventName);
            return;
        }
        EventNotifyCenter.notifyEventUiThread(ResultCodes.class, 3858);
    }

    @Override
    public void onEventStart(String eventName) {
        if (!isPrefixAllowed(eventName)) {
            Logger.info(TAG, "not notify onEventStart " + eventName);
            return;
        }
        EventNotifyCenter.notifyEventUiThread(ResultCodes.class, 3858);
    }

    @Override
    public void onFailure(Throwable e) {
        // Notifies unconditionally, unlike onEventError, which filters by name.
        EventNotifyCenter.notifyEventUiThread(ResultCodes.class, 3858);
    }

    @Override
    public void logStart(String eventName) {
        // Notifies for every name, because the prefix filter is not applied to logStart or logEnd.
        EventNotifyCenter.notifyEventUiThread(ResultCodes.class, 3858);
    }

    @Override
    public void onEventError(String eventName, Throwable e) {
        if (!isPrefixAllowed(eventName)) {
            // Rejected errors are logged at error level with the throwable, while the other
            // rejections log at info.
            Logger.error(TAG, "not notify onEventError " + eventName, e);
            return;
        }
        EventNotifyCenter.notifyEventUiThread(ResultCodes.class, 3858);
    }

    @Override
    public void logEnd(String eventName) {
        EventNotifyCenter.notifyEventUiThread(ResultCodes.class, 3858);
    }

    /**
     * Callbacks from here to the end of the class have empty bodies, so these events produce no
     * notification.
     */
    @Override
    public void onPrepareStart() {
    }

    @Override
    public void onResponseBodyEnd(@Nullable Throwable e) {
    }

    @Override
    public void onPrepareRecordStart() {
    }

    @Override
    public void onResponseHeadersStart() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onDnsParsed(String hostname, @Nullable List<InetAddress> inetAddresses,
                            @Nullable Throwable e) {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onDnsParseStart(String hostname) {
    }

    @Override
    public void onPrepareRecordCancel() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onPostCancel() {
    }

    @Override
    public void onSecureConnectEnd(@Nullable Throwable e) {
    }

    @Override
    public void onResponseHeadersEnd(@Nullable Throwable e) {
    }

    @Override
    public void onConnected(DownloadResult result) {
    }

    @Override
    public void onResponse(DownloadResult result) {
    }

    @Override
    public void onPostEnd(Object result) {
    }

    @Override
    public void onRequestHeadersStart() {
    }

    @Override
    public void onSecureConnectStart() {
    }

    @Override
    public void onPostStart() {
    }

    @Override
    public void onNetworkConnectingEnd(@Nullable Throwable e) {
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void onConnectServerStart(InetSocketAddress address, Proxy proxy) {
    }

    @Override
    public void onPrepareFileEnd(File file) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onPrepareFileCancel() {
    }

    @Override
    public void onRequestHeadersEnd(@Nullable Throwable e) {
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onNetworkConnectingStart() {
    }

    @Override
    public void onPrepareRecordFailure(Throwable e) {
    }

    @Override
    public void onFailure2(Throwable e) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPrepareCancel() {
    }

    @Override
    public void onProgress(long current, long start, long end) {
    }

    @Override
    public void onPrepareFailure(Throwable e) {
    }

    @Override
    public void onRequestBodyEnd(@Nullable Throwable e) {
    }

    @Override
    public void onConnectServerEnd(InetSocketAddress address, @Nullable Proxy proxy, @Nullable String protocolStr,
                                   @Nullable Throwable e) {
    }

    @Override
    public void onPrepareFileStart() {
    }

    @Override
    public void onAbort() {
    }

    @Override
    public void onRequestBodyStart() {
    }

    @Override
    public void onPrepareEnd(PrepareState result) {
    }

    @Override
    public void onWarning(Throwable e) {
    }

    @Override
    public void onPrepareFileFailure(Throwable e) {
    }

    @Override
    public void onPostFailure(Throwable e) {
    }

    @Override
    public void onResponseBodyStart() {
    }

    @Override
    public void onPrepareRecordEnd(DownloadRecord origin) {
    }
}
