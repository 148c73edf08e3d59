/*
 * Listener that accepts every order channel event and does nothing with it, so a subclass
 * overrides only the callbacks it needs. The order passed to the protected constructor is kept by
 * the base class, and no other state exists here. Every callback ignores its arguments, including
 * the nullable address, proxy and error values.
 */
package com.welvavan.controller.stream.channel;

import androidx.annotation.Nullable;

import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.controller.stream.network.DownloadResult;
import com.welvavan.controller.stream.order.Order;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

public class EmptyChannelListener extends OrderChannelBase {

    /**
     * Protected, so instances come from this package or from a subclass; the order goes straight
     * to OrderChannelBase.
     */
    protected EmptyChannelListener(Order order) {
        super(order);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onReady() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onPrepareStart() {

    }

    @Override
    public void onDnsParseStart(String hostname) {

    }

    /**
     * Either argument may be null; an override that reads them must check for null itself.
     */
    @Override
    public void onDnsParsed(String hostname, @Nullable List<InetAddress> addressList,
                            @Nullable Throwable error) {

    }

    @Override
    public void onNetworkConnectingStart() {

    }

    @Override
    public void onNetworkConnectingEnd(@Nullable Throwable error) {

    }

    @Override
    public void onSecureConnectStart() {

    }

    @Override
    public void onSecureConnectEnd(@Nullable Throwable error) {

    }

    @Override
    public void onRequestHeadersStart() {

    }

    @Override
    public void onRequestHeadersEnd(@Nullable Throwable error) {

    }

    @Override
    public void onRequestBodyStart() {

    }

    @Override
    public void onRequestBodyEnd(@Nullable Throwable error) {

    }

    @Override
    public void onResponseHeadersStart() {

    }

    @Override
    public void onResponseHeadersEnd(@Nullable Throwable error) {

    }

    @Override
    public void onResponseBodyStart() {

    }

    @Override
    public void onResponseBodyEnd(@Nullable Throwable error) {

    }

    /**
     * An override receives downloaded, total and speed exactly as the caller passes them; nothing
     * is buffered or throttled here.
     */
    @Override
    public void onProgress(long downloaded, long total, long speed) {

    }

    @Override
    public void onPrepareFileStart() {

    }

    @Override
    public void onPrepareFileEnd(File file) {

    }

    @Override
    public void onPrepareFileCancel() {

    }

    @Override
    public void onPrepareFileFailure(Throwable err) {

    }

    @Override
    public void onPostStart() {

    }

    @Override
    public void onPostFailure(Throwable error) {

    }

    @Override
    public void onPostCancel() {

    }

    /**
     * post is typed Object, so an override must cast it to whatever type the caller sends.
     */
    @Override
    public void onPostEnd(Object post) {

    }

    @Override
    public void onPrepareCancel() {

    }

    @Override
    public void onPrepareRecordCancel() {

    }

    @Override
    public void onPrepareFailure(Throwable error) {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onPrepareRecordStart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onConnected(DownloadResult connection) {

    }

    /**
     * proxyInfo, protocol and error may be null while proxyAddress is not annotated; the empty
     * body reads none of them.
     */
    @Override
    public void onConnectServerEnd(InetSocketAddress proxyAddress, @Nullable Proxy proxyInfo,
                                   @Nullable String protocol, @Nullable Throwable error) {

    }

    @Override
    public void onPrepareRecordEnd(DownloadRecord record) {

    }

    @Override
    public void onFailure(Throwable error) {

    }

    /**
     * The log hooks are no-ops too, so a listener built on this class adds nothing to logging
     * unless it overrides them.
     */
    @Override
    public void logStart(String hint) {

    }

    @Override
    public void logEnd(String hint) {

    }

    @Override
    public void logMessage(String hint, Object message) {

    }

    @Override
    public void onWarning(Throwable error) {

    }

    @Override
    public void onEventProgress(String event, long progress, long total) {

    }

    @Override
    public void onEventCancel(String event) {

    }

    /**
     * onFailure2 is a separate callback from onFailure; overriding one does not change what
     * happens on calls to the other.
     */
    @Override
    public void onFailure2(Throwable error) {

    }

    @Override
    public void onEventStart(String event) {

    }

    @Override
    public void onEventError(String event, Throwable error) {

    }

    @Override
    public void onEventEnd(String event, Object value) {

    }

    @Override
    public void onError(Throwable error) {

    }

    @Override
    public void onResponse(DownloadResult connection) {

    }

    @Override
    public void onAbort() {

    }

    /**
     * The PrepareState is ignored; an override decides how each state is handled.
     */
    @Override
    public void onPrepareEnd(PrepareState state) {

    }

    @Override
    public void onPrepareRecordFailure(Throwable error) {

    }

    @Override
    public void onConnectServerStart(InetSocketAddress proxyAddress, Proxy proxyInfo) {

    }
}
