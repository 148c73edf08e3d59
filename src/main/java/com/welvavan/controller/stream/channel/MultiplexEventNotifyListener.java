/*
 * Posts notifications through EventNotifyCenter.notifyEventUiThread under ResultCodes.class as a
 * download changes state. Most lifecycle, progress, named-event and post callbacks send the same
 * bare code 3858. Unpack event ends, cancel, failure and logEnd send their own codes with the
 * order host's host string, and unpack ends also send 3858. The request, response, DNS,
 * network-connecting, server-connect, secure-connect and prepare-phase callbacks, and logMessage,
 * send nothing.
 */
package com.welvavan.controller.stream.channel;

import androidx.annotation.Nullable;

import com.welvavan.controller.ResultCodes;
import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.controller.stream.network.DownloadResult;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.framework.base.notification.EventNotifyCenter;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

public class MultiplexEventNotifyListener extends OrderChannelBase {
    private static final String TAG = "MultiplexChannelEventNotifyListener";

    public MultiplexEventNotifyListener(Order order) {
        super(order);
    }

    /**
     * The request and response header and body callbacks post nothing.
     */
    @Override
    public void onResponseHeadersStart() {
    }

    @Override
    public void onResponseHeadersEnd(@Nullable Throwable cause) {
    }

    @Override
    public void onResponseBodyStart() {
    }

    @Override
    public void onResponseBodyEnd(@Nullable Throwable cause) {

    }

    /**
     * Code 3858 is posted with no extra argument.
     */
    @Override
    public void onStart() {
        EventNotifyCenter.notifyEventUiThread(ResultCodes.class, 3858);
    }

    @Override
    public void onEventStart(String eventName) {
        EventNotifyCenter.notifyEventUiThread(ResultCodes.class, 3858);
    }

    @Override
    public void onEventProgress(String eventName, long current, long total) {
        EventNotifyCenter.notifyEventUiThread(ResultCodes.class, 3858);
    }

    @Override
    public void onEventEnd(String eventName, Object data) {
        // For the three unpack names the data object must be an Order with an order host: it is
        // cast and its host string is sent with code 262, and any other type fails the cast before
        // 3858 is posted.
        if ("unpack-hpk".equals(eventName) || "unpack-zip".equals(eventName)
                || "unpack-xapk".equals(eventName)) {
            Order order = (Order) data;
            EventNotifyCenter.notifyEventUiThread(ResultCodes.class, 262,
                    order.getOrderHost().getHost());
        }
        // Posted for every event end, unpack ends included, after any 262.
        EventNotifyCenter.notifyEventUiThread(ResultCodes.class, 3858);
    }

    @Override
    public void onEventError(String eventName, Throwable cause) {
        EventNotifyCenter.notifyEventUiThread(ResultCodes.class, 3858);
    }

    @Override
    public void onEventCancel(String eventName) {
        EventNotifyCenter.notifyEventUiThread(ResultCodes.class, 3858);
    }

    @Override
    public void onReady() {
        EventNotifyCenter.notifyEventUiThread(ResultCodes.class, 3858);
    }

    @Override
    public void onProgress(long current, long total, long speed) {
        EventNotifyCenter.notifyEventUiThread(ResultCodes.class, 3858);
    }

    @Override
    public void onFinish() {
        EventNotifyCenter.notifyEventUiThread(ResultCodes.class, 3858);
    }

    @Override
    public void onPause() {
        EventNotifyCenter.notifyEventUiThread(ResultCodes.class, 3858);
    }

    @Override
    public void onResume() {
        EventNotifyCenter.notifyEventUiThread(ResultCodes.class, 3858);
    }

    @Override
    public void onWarning(Throwable cause) {
        EventNotifyCenter.notifyEventUiThread(ResultCodes.class, 3858);
    }

    @Override
    public void onError(Throwable cause) {
        EventNotifyCenter.notifyEventUiThread(ResultCodes.class, 3858);
    }

    @Override
    public void onAbort() {
        EventNotifyCenter.notifyEventUiThread(ResultCodes.class, 3858);
    }

    @Override
    public void onRetry() {
        EventNotifyCenter.notifyEventUiThread(ResultCodes.class, 3858);
    }

    /**
     * Cancel posts 517 with the host instead of 3858; the order must have an order host here,
     * since getHost is read from it directly.
     */
    @Override
    public void onCancel() {
        EventNotifyCenter.notifyEventUiThread(ResultCodes.class, 517,
                getOrder().getOrderHost().getHost());
    }

    /**
     * The prepare-phase callbacks post nothing.
     */
    @Override
    public void onPrepareRecordEnd(DownloadRecord record) {

    }

    @Override
    public void onPrepareStart() {

    }

    @Override
    public void onPrepareFileStart() {

    }

    @Override
    public void onPrepareFileFailure(Throwable cause) {

    }

    @Override
    public void onPrepareFileEnd(File file) {
    }

    @Override
    public void onPrepareFileCancel() {
    }

    @Override
    public void onPrepareEnd(PrepareState state) {
    }

    @Override
    public void onPrepareRecordCancel() {
    }

    @Override
    public void onPrepareCancel() {
    }

    @Override
    public void onPrepareFailure(Throwable cause) {
    }

    /**
     * The DNS and connection-detail callbacks below post nothing.
     */
    @Override
    public void onDnsParseStart(String domainName) {

    }

    @Override
    public void onDnsParsed(String domainName, @Nullable List<InetAddress> inetAddressList,
            @Nullable Throwable cause) {

    }

    @Override
    public void onPrepareRecordStart() {
    }

    @Override
    public void onPrepareRecordFailure(Throwable cause) {
    }

    /**
     * Post-phase start, end, failure and cancel all post 3858.
     */
    @Override
    public void onPostCancel() {
        EventNotifyCenter.notifyEventUiThread(ResultCodes.class, 3858);
    }

    /**
     * logStart posts the shared 3858, while logEnd posts its own code.
     */
    @Override
    public void logStart(String eventName) {
        EventNotifyCenter.notifyEventUiThread(ResultCodes.class, 3858);
    }

    @Override
    public void onPostStart() {
        EventNotifyCenter.notifyEventUiThread(ResultCodes.class, 3858);
    }

    @Override
    public void onPostEnd(Object obj) {
        EventNotifyCenter.notifyEventUiThread(ResultCodes.class, 3858);
    }

    @Override
    public void onPostFailure(Throwable cause) {
        EventNotifyCenter.notifyEventUiThread(ResultCodes.class, 3858);
    }

    /**
     * Log messages are not forwarded to the UI.
     */
    @Override
    public void logMessage(String key, Object value) {

    }

    @Override
    public void onRequestHeadersStart() {

    }

    @Override
    public void onRequestHeadersEnd(@Nullable Throwable cause) {

    }

    /**
     * Results post 3858 without passing the DownloadResult on.
     */
    @Override
    public void onResponse(DownloadResult result) {
        EventNotifyCenter.notifyEventUiThread(ResultCodes.class, 3858);
    }

    @Override
    public void onRequestBodyStart() {

    }

    @Override
    public void onRequestBodyEnd(@Nullable Throwable cause) {

    }

    @Override
    public void onConnected(DownloadResult result) {
        EventNotifyCenter.notifyEventUiThread(ResultCodes.class, 3858);
    }

    /**
     * Failure posts 515 with the host, while onFailure2 posts only 3858.
     */
    @Override
    public void onFailure(Throwable cause) {
        EventNotifyCenter.notifyEventUiThread(ResultCodes.class, 515,
                getOrder().getOrderHost().getHost());
    }

    @Override
    public void onFailure2(Throwable cause) {
        EventNotifyCenter.notifyEventUiThread(ResultCodes.class, 3858);
    }

    @Override
    public void onNetworkConnectingStart() {

    }

    @Override
    public void onNetworkConnectingEnd(@Nullable Throwable cause) {

    }

    @Override
    public void onConnectServerStart(InetSocketAddress inetSocketAddress, Proxy proxy) {

    }

    @Override
    public void onConnectServerEnd(InetSocketAddress inetSocketAddress, @Nullable Proxy proxy,
            @Nullable String protocol, @Nullable Throwable cause) {

    }

    @Override
    public void onSecureConnectStart() {

    }

    @Override
    public void onSecureConnectEnd(@Nullable Throwable cause) {

    }

    /**
     * logEnd posts 518 with the host, and no 3858 follows.
     */
    @Override
    public void logEnd(String summary) {
        EventNotifyCenter.notifyEventUiThread(ResultCodes.class, 518,
                getOrder().getOrderHost().getHost());
    }

}
