/*
 * Adapter that turns every channel, download and tracer callback into one call on a single
 * OrderListener. The order given at construction is always the first argument. Other arguments
 * pass through unchanged, except that logStart and logEnd drop their tag. It keeps no state beyond
 * the order and the listener. Many callbacks go to listener methods with different names, so this
 * mapping decides which listener event each channel callback produces.
 */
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

public class OrderEventDispatchChannel extends OrderChannelBase {

	/**
	 * Target of every event, set once in the constructor.
	 */
	private final OrderListener dispatcher;
	
	public OrderEventDispatchChannel(Order order, OrderListener dispatcher) {
		super(order);
		this.dispatcher = dispatcher;
	}

	/**
	 * The read channel calls this just before reading the response body, so it reports the start
	 * of response reading.
	 */
	@Override
	public void onStart ()  {
		dispatcher.onReadResponseStart(getOrder());
	}

	@Override
	public void onPostCancel() {
		dispatcher.onProcessCancel(getOrder());
	}
	
	/**
	 * The event callbacks come from stages such as record reporting, which pass their channel tag
	 * as the event name.
	 */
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
		dispatcher.onEventFailure(getOrder(), eventName, error);
	}
	
	@Override
	public void onEventProgress(String eventName, long progress, long total) {
		dispatcher.onEventProgress(getOrder(), eventName, progress, total);
	}

	/**
	 * onCancel and onFailure report the whole order's cancellation and failure, as distinct from a
	 * single stage's.
	 */
	@Override
	public void onCancel() {
		dispatcher.onOrderCancel(getOrder());
	}

	@Override
	public void onFailure(Throwable error) {
		dispatcher.onOrderFailure(getOrder(), error);
	}

	@Override
	public void onPrepareFailure(Throwable error) {
		dispatcher.onPrepareFailure(getOrder(), error);
	}

	/**
	 * The message object reaches the listener unchanged.
	 */
	@Override
	public void onPostEnd(Object msg) {
		 dispatcher.onProcessEnd(getOrder(), msg);
	}

	@Override
	public void onPrepareRecordStart() {
		 dispatcher.onPrepareRecordStart(getOrder());
	}

	@Override
	public void onPrepareRecordFailure(Throwable error) {
		dispatcher.onPrepareRecordFailure(getOrder(), error);
	}

	@Override
	public void onPrepareRecordCancel() {
		dispatcher.onPrepareRecordCancel(getOrder());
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

	/**
	 * The read channel calls this when a started transfer stops on a closed socket, so it appears
	 * as a cancelled response read.
	 */
	@Override
	public void onPause() {
		dispatcher.onReadResponseCancel(getOrder());
	}

	/**
	 * Called from the reader's end callback after the body has been transferred, so it reports the
	 * end of response reading.
	 */
	@Override
	public void onRetry() {
		dispatcher.onReadResponseEnd(getOrder());
	}

	/**
	 * The connect channel calls this when the request errors out, which it treats as cancellation;
	 * this becomes a connect-cancel event.
	 */
	@Override
	public void onReady() {
		dispatcher.onConnectCancel(getOrder());	
	}

	@Override
	public void onPostFailure(Throwable error) {
		dispatcher.onProcessFailure(getOrder(),error);
	}

	@Override
	public void onPrepareRecordEnd(DownloadRecord record) {
		dispatcher.onPrepareRecordEnd(getOrder(), record);
	}

	@Override
	public void onPrepareCancel() {
		dispatcher.onPrepareCancel(getOrder());
	}

	@Override
	public void onPrepareFileCancel() {
		dispatcher.onPrepareFileCancel(getOrder());
	}

	@Override
	public void onPostStart() {
		dispatcher.onProcessStart(getOrder());
	}

	@Override
	public void onPrepareStart() {
		dispatcher.onPrepareStart(getOrder());
	}

	/**
	 * The tag is dropped; only the order's start is reported.
	 */
	@Override
	public void logStart ( String tag )  {
		dispatcher.onOrderStart(getOrder());
	}

	/**
	 * As with logStart, the tag is not forwarded.
	 */
	@Override
	public void logEnd ( String tag )  {
		dispatcher.onOrderEnd(getOrder());
	}
	
	/**
	 * Messages the stages log, such as cloned results and records, reach the listener as generic
	 * events under their tag.
	 */
	@Override
	public void logMessage ( String tag, Object message )  {
		dispatcher.onEvent(getOrder(), tag, message);
	}

	/**
	 * onWarning, onAbort, onResume and onResponse together carry the reconnect events: failure,
	 * cancel, start and end.
	 */
	@Override
	public void onWarning ( Throwable error )  {
		dispatcher.onReconnectFailure(getOrder(), error);
	}
	
	@Override
	public void onAbort ( )  {
		dispatcher.onReconnectCancel(getOrder());
	}
	
	/**
	 * The connect channel reports unsuccessful or length-mismatched responses through this, so
	 * they become connect failures.
	 */
	@Override
	public void onFailure2 ( Throwable error )  {
		dispatcher.onConnectFailure(getOrder(), error);
	}

	@Override
	public void onPrepareFileStart() {
		dispatcher.onPrepareFileStart(getOrder());
	}

	@Override
	public void onResume() {
		dispatcher.onReconnectStart(getOrder());
	}
	
	/**
	 * The record reporter sends this throttled, together with its smoothed speed per second.
	 */
	@Override
	public void onProgress(long progress, long total, long speed) {
		dispatcher.onReadResponseProgress(getOrder(), progress, total, speed);
	}
	
	/**
	 * The network-phase callbacks map one to one onto the listener's connect, DNS, call,
	 * secure-connect, header and body events. Nullable proxies, protocols and throwables are
	 * passed as given.
	 */
	@Override
	public void onConnectServerStart(InetSocketAddress socketAddress, Proxy proxy) {
		dispatcher.connectStart(getOrder(), socketAddress, proxy);
	}

	@Override
	public void onConnectServerEnd(InetSocketAddress socketAddress, @Nullable Proxy proxy, @Nullable String proto,
			@Nullable Throwable throwable) {
		dispatcher.connectEnd(getOrder(), socketAddress, proxy, proto, throwable);
	}

	@Override
	public void onDnsParseStart(String hostname) {
		dispatcher.dnsStart(getOrder(), hostname);
	}

	@Override
	public void onDnsParsed(String hostname, @Nullable List<InetAddress> addresses, @Nullable Throwable throwable) {
		dispatcher.dnsEnd(getOrder(), hostname, addresses, throwable);
	}

	@Override
	public void onNetworkConnectingStart() {
		dispatcher.callStart(getOrder());
	}

	@Override
	public void onNetworkConnectingEnd(@Nullable Throwable throwable) {
		dispatcher.callEnd(getOrder(), throwable);
	}

	@Override
	public void onSecureConnectStart() {
		dispatcher.secureConnectStart(getOrder());
	}

	@Override
	public void onSecureConnectEnd(@Nullable Throwable throwable) {
		dispatcher.secureConnectEnd(getOrder(), throwable);
	}

	@Override
	public void onRequestHeadersStart() {
		dispatcher.requestHeadersStart(getOrder());
	}

	@Override
	public void onRequestHeadersEnd(@Nullable Throwable throwable) {
		dispatcher.requestHeadersEnd(getOrder(), throwable);
	}

	@Override
	public void onRequestBodyStart() {
		dispatcher.requestBodyStart(getOrder());
	}

	@Override
	public void onRequestBodyEnd(@Nullable Throwable throwable) {
		dispatcher.requestBodyEnd(getOrder(), throwable);
	}

	@Override
	public void onResponseHeadersStart() {
		dispatcher.responseHeadersStart(getOrder());
	}

	@Override
	public void onResponseHeadersEnd(@Nullable Throwable throwable) {
		dispatcher.responseHeadersEnd(getOrder(), throwable);
	}

	@Override
	public void onResponseBodyStart() {
		dispatcher.responseBodyStart(getOrder());
	}

	@Override
	public void onResponseBodyEnd(@Nullable Throwable throwable) {
		dispatcher.responseBodyEnd(getOrder(), throwable);
	}

	@Override
	public void onResponse(DownloadResult result) {
		dispatcher.onReconnectEnd(getOrder(), result);
	}

	/**
	 * The connect channel passes a clone of a successful result here.
	 */
	@Override
	public void onConnected(DownloadResult result) {
		dispatcher.onConnectEnd(getOrder(), result);
	}

	/**
	 * The read channel calls this when reading or writing the body fails, producing a
	 * read-response failure.
	 */
	@Override
	public void onError(Throwable throwable) {
		dispatcher.onReadResponseFailure(getOrder(), throwable);
	}

	/**
	 * The connect channel calls this before it creates its request, so it marks the start of
	 * connecting.
	 */
	@Override
	public void onFinish() {
		dispatcher.onConnectStart(getOrder());
	}
}
