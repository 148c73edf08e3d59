package com.welvavan.controller.stream.channel;

import androidx.annotation.Nullable;

import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.controller.stream.network.DownloadResult;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.controller.stream.order.OrderListener;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

/**
 * Forwards every channel callback to one OrderListener, adding the Order this channel was built
 * for as the first argument. One listener can then serve many orders and tell them apart.
 */
public class OrderEventDispatchChannel extends OrderChannelBase {

	private final OrderListener dispatcher;
	
	/**
	 * The base constructor rejects a null order. The dispatcher is not checked here, so a null
	 * dispatcher only fails on the first forwarded event.
	 */
	public OrderEventDispatchChannel(Order order, OrderListener dispatcher) {
		super(order);
		this.dispatcher = dispatcher;
	}

	@Override
	public void onStart ()  {
		dispatcher.onStart(getOrder());
	}

	@Override
	public void onIdle() {
		dispatcher.onIdle(getOrder());
	}
	
	@Override
	public void onEventStart(String eventName) {
		dispatcher.onEventStart(getOrder(), eventName);
	}

	@Override
	public void onEventEnd(String eventName, Object result) {
		dispatcher.onEventEnd(getOrder(), eventName, result);
		
	}

	@Override
	public void onEventCancel(String eventName) {
		dispatcher.onEventCancel(getOrder(), eventName);
	}

	@Override
	public void onEventError(String eventName, Throwable error) {
		dispatcher.onEventError(getOrder(), eventName, error);
	}
	
	@Override
	public void onEventProgress(String eventName, long progress, long total) {
		dispatcher.onEventProgress(getOrder(), eventName, progress, total);
	}

	@Override
	public void onCancel() {
		dispatcher.onCancel(getOrder());
	}

	@Override
	public void onFailure(Throwable error) {
		dispatcher.onFailure(getOrder(), error);
	}

	@Override
	public void onPrepareFailure(Throwable error) {
		dispatcher.onPrepareFailure(getOrder(), error);
	}

	@Override
	public void onResult(Object msg) {
		 dispatcher.onResult(getOrder(), msg);
	}

	@Override
	public void onDownloadStarted() {
		 dispatcher.onDownloadStarted(getOrder());
	}

	@Override
	public void onDownloadFailed(Throwable error) {
		dispatcher.onDownloadFailed(getOrder(), error);
	}

	@Override
	public void onDownloadPaused() {
		dispatcher.onDownloadPaused(getOrder());
	}

	@Override
	public void onPrepareFileEnd(File file) {
		dispatcher.onPrepareFileEnd(getOrder(), file);
	}

	@Override
	public void onPrepareEnd(PrepareState state){
		dispatcher.onPrepareEnd(getOrder(), state);
	}	
	
	@Override
	public void onPrepareFileFailure(Throwable error) {
		dispatcher.onPrepareFileFailure(getOrder(), error);		
	}

	@Override
	public void onPause() {
		dispatcher.onPause(getOrder());
	}

	@Override
	public void onRetry() {
		dispatcher.onRetry(getOrder());
	}

	@Override
	public void onReady() {
		dispatcher.onReady(getOrder());	
	}

	@Override
	public void onPrepareFailed(Throwable error) {
		dispatcher.onPrepareFailed(getOrder(),error);
	}

	@Override
	public void onRecordSaved(DownloadRecord record) {
		dispatcher.onRecordSaved(getOrder(), record);
	}

	@Override
	public void onPrepareCancel() {
		dispatcher.onPrepareCancel(getOrder());
	}

	@Override
	public void onSuccess() {
		dispatcher.onSuccess(getOrder());
	}

	@Override
	public void onConnecting() {
		dispatcher.onConnecting(getOrder());
	}

	@Override
	public void onPrepareStart() {
		dispatcher.onPrepareStart(getOrder());
	}

	@Override
	public void logStart ( String tag )  {
		dispatcher.logStart(getOrder());
	}

	@Override
	public void logEnd ( String tag )  {
		dispatcher.logEnd(getOrder());
	}
	
	/**
	 * The tag is passed through, so the listener can tell which stage logged the message.
	 */
	@Override
	public void logMessage ( String tag, Object message )  {
		dispatcher.logMessage(getOrder(), tag, message);
	}

	@Override
	public void onWarning ( Throwable error )  {
		dispatcher.onWarning(getOrder(), error);
	}
	
	@Override
	public void onAbort ( )  {
		dispatcher.onAbort(getOrder());
	}
	
	@Override
	public void onConnectFailure ( Throwable error )  {
		dispatcher.onConnectFailure(getOrder(), error);
	}

	@Override
	public void onPrepareFileStart() {
		dispatcher.onPrepareFileStart(getOrder());
	}

	@Override
	public void onProgressReset() {
		dispatcher.onProgressReset(getOrder());
	}
	
	/**
	 * speed comes from RecordReportChannel as progress units per second, smoothed over earlier
	 * samples.
	 */
	@Override
	public void onProgress(long progress, long total, long speed) {
		dispatcher.onProgress(getOrder(), progress, total, speed);
	}
	
	@Override
	public void onConnectServerStart(InetSocketAddress socketAddress, Proxy proxy) {
		dispatcher.onConnectServerStart(getOrder(), socketAddress, proxy);
	}

	/**
	 * proxy, proto and throwable may each be null. A non-null throwable is how a failed server
	 * connect reaches the listener.
	 */
	@Override
	public void onConnectServerEnd(InetSocketAddress socketAddress, @Nullable Proxy proxy, @Nullable String proto,
			@Nullable Throwable throwable) {
		dispatcher.onConnectServerEnd(getOrder(), socketAddress, proxy, proto, throwable);
	}

	@Override
	public void onDnsParseStart(String hostname) {
		dispatcher.onDnsParseStart(getOrder(), hostname);
	}

	/**
	 * addresses and throwable are nullable and forwarded as they are. The listener must handle
	 * either one being null.
	 */
	@Override
	public void onDnsParsed(String hostname, @Nullable List<InetAddress> addresses, @Nullable Throwable throwable) {
		dispatcher.onDnsParsed(getOrder(), hostname, addresses, throwable);
	}

	@Override
	public void onNetworkConnectingStart() {
		dispatcher.onNetworkConnectingStart(getOrder());
	}

	@Override
	public void onNetworkConnectingEnd(@Nullable Throwable throwable) {
		dispatcher.onNetworkConnectingEnd(getOrder(), throwable);
	}

	@Override
	public void onSecureConnectStart() {
		dispatcher.onSecureConnectStart(getOrder());
	}

	@Override
	public void onSecureConnectEnd(@Nullable Throwable throwable) {
		dispatcher.onSecureConnectEnd(getOrder(), throwable);
	}

	@Override
	public void onRequestHeadersStart() {
		dispatcher.onRequestHeadersStart(getOrder());
	}

	@Override
	public void onRequestHeadersEnd(@Nullable Throwable throwable) {
		dispatcher.onRequestHeadersEnd(getOrder(), throwable);
	}

	@Override
	public void onRequestBodyStart() {
		dispatcher.onRequestBodyStart(getOrder());
	}

	@Override
	public void onRequestBodyEnd(@Nullable Throwable throwable) {
		dispatcher.onRequestBodyEnd(getOrder(), throwable);
	}

	@Override
	public void onResponseHeadersStart() {
		dispatcher.onResponseHeadersStart(getOrder());
	}

	@Override
	public void onResponseHeadersEnd(@Nullable Throwable throwable) {
		dispatcher.onResponseHeadersEnd(getOrder(), throwable);
	}

	@Override
	public void onResponseBodyStart() {
		dispatcher.onResponseBodyStart(getOrder());
	}

	@Override
	public void onResponseBodyEnd(@Nullable Throwable throwable) {
		dispatcher.onResponseBodyEnd(getOrder(), throwable);
	}

	@Override
	public void onResponse(DownloadResult result) {
		dispatcher.onResponse(getOrder(), result);
	}

	@Override
	public void onConnected(DownloadResult result) {
		dispatcher.onConnected(getOrder(), result);
	}

	@Override
	public void onError(Throwable throwable) {
		dispatcher.onError(getOrder(), throwable);
	}

	@Override
	public void onFinish() {
		dispatcher.onFinish(getOrder());
	}
}
