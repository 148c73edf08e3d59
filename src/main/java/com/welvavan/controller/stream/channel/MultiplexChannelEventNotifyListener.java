/*
 * Turns channel callbacks into notifications on the UI thread through EventNotifyCenter, always
 * with ControllerCodes as the event class. Most lifecycle, prepare, event and download callbacks
 * post code 3858 with no argument. onEnd, onError and onCancel post their own codes carrying the
 * URL of the order's link instead. onEventExtra for the unpack-hpk id also posts 262 with the URL
 * taken from the Order it receives. Recorder, record, report, file and network callbacks,
 * onEventData and onPrepareState do nothing.
 */
package com.welvavan.controller.stream.channel;

import com.welvavan.controller.ControllerCodes;
import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.controller.stream.network.DownloadResult;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.framework.base.notification.EventNotifyCenter;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import javax.annotation.Nullable;

public class MultiplexChannelEventNotifyListener extends ChannelListenerBase {

	private static final String TAG = "MultiplexChannelEventNotifyListener";

	/**
	 * The order goes to ChannelListenerBase; getOrder, which onEnd, onError and onCancel use,
	 * comes from that base class.
	 */
	public MultiplexChannelEventNotifyListener(Order order) {
		super(order);
	}

	@Override
	public void onPrepareStart() {
		// Every prepare callback posts the same argument-free code, so start, error, result and
		// complete look alike to receivers.
		EventNotifyCenter.notifyEventUiThread(ControllerCodes.class, 3858);
	}

	@Override
	public void onPrepareError(Throwable t) {
		EventNotifyCenter.notifyEventUiThread(ControllerCodes.class, 3858);
	}

	@Override
	public void onPrepareResult(Object result) {
		EventNotifyCenter.notifyEventUiThread(ControllerCodes.class, 3858);
	}

	@Override
	public void onPrepareComplete() {
		EventNotifyCenter.notifyEventUiThread(ControllerCodes.class, 3858);
	}

	@Override
	public void onEventStart(String uniqueId) {
		EventNotifyCenter.notifyEventUiThread(ControllerCodes.class, 3858);
	}

	@Override
	public void onEventError(String uniqueId, Throwable t) {
		EventNotifyCenter.notifyEventUiThread(ControllerCodes.class, 3858);
	}

	@Override
	public void onEventExtra(String uniqueId, Object unzipContext) {
		// The id is the one HpkChannel.getEventId returns, and HpkChannel passes
		// context.getOrder() as the extra. Any other extra under this id would fail the Order cast
		// with a ClassCastException. For other ids, only the 3858 notification below is posted.
		if ("unpack-hpk".equals(uniqueId)) {
			EventNotifyCenter.notifyEventUiThread(ControllerCodes.class, 262,
					((Order) unzipContext).getLink().getUrl());
		}
		EventNotifyCenter.notifyEventUiThread(ControllerCodes.class, 3858);
	}

	@Override
	public void onEventCancel(String uniqueId) {
		EventNotifyCenter.notifyEventUiThread(ControllerCodes.class, 3858);
	}

	@Override
	public void onEventData(String uniqueId, Object extra) {
	}

	@Override
	public void onEventProgress(String uniqueId, long progress, long total) {
		EventNotifyCenter.notifyEventUiThread(ControllerCodes.class, 3858);
	}

	@Override
	public void onStart(String unzipDir) {
		EventNotifyCenter.notifyEventUiThread(ControllerCodes.class, 3858);
	}

	@Override
	public void onEnd(String apkPath) {
		// apkPath is not used; the payload is the URL of the order's link, not the file path.
		EventNotifyCenter.notifyEventUiThread(ControllerCodes.class, 518,
				getOrder().getLink().getUrl());
	}

	@Override
	public void onError(Throwable t) {
		// The throwable is not passed on; only the link URL is posted under 515.
		EventNotifyCenter.notifyEventUiThread(ControllerCodes.class, 515,
				getOrder().getLink().getUrl());
	}

	@Override
	public void onCancel() {
		EventNotifyCenter.notifyEventUiThread(ControllerCodes.class, 517,
				getOrder().getLink().getUrl());
	}

	@Override public void onStart2() {
		EventNotifyCenter.notifyEventUiThread(ControllerCodes.class, 3858);
	}

	@Override public void onWarning(Throwable t) {
		EventNotifyCenter.notifyEventUiThread(ControllerCodes.class, 3858);
	}

	@Override public void onResult(DownloadResult result) {
		EventNotifyCenter.notifyEventUiThread(ControllerCodes.class, 3858);
	}

	@Override public void onComplete() {
		EventNotifyCenter.notifyEventUiThread(ControllerCodes.class, 3858);
	}

	@Override public void onCancel2() {
		EventNotifyCenter.notifyEventUiThread(ControllerCodes.class, 3858);
	}

	@Override public void onFailure(Throwable t) {
		EventNotifyCenter.notifyEventUiThread(ControllerCodes.class, 3858);
	}

	@Override public void onNextResult(DownloadResult result) {
		EventNotifyCenter.notifyEventUiThread(ControllerCodes.class, 3858);
	}

	@Override public void onPause() {
		EventNotifyCenter.notifyEventUiThread(ControllerCodes.class, 3858);
	}

	@Override public void onRetry() {
		EventNotifyCenter.notifyEventUiThread(ControllerCodes.class, 3858);
	}

	@Override public void onException(Throwable t) {
		EventNotifyCenter.notifyEventUiThread(ControllerCodes.class, 3858);
	}

	@Override public void onProgress(long progress, long total, long speed) {
		EventNotifyCenter.notifyEventUiThread(ControllerCodes.class, 3858);
	}

	@Override public void onSuccess() {
		EventNotifyCenter.notifyEventUiThread(ControllerCodes.class, 3858);
	}

	@Override public void onFinish() {
		EventNotifyCenter.notifyEventUiThread(ControllerCodes.class, 3858);
	}

	/**
	 * The recorder, prepare-state, record, report and file callbacks from here on post nothing.
	 */
	@Override public void onRecorderStart() {}

	@Override public void onRecorderError(Throwable t) {}

	@Override public void onPrepareState(PrepareState prepareState) {}

	@Override public void onRecordStart() {}

	@Override public void onRecordComplete() {}

	@Override public void onRecordError(Throwable t) {}

	@Override public void onRecordUpdate(DownloadRecord downloadRecord) {}

	@Override public void onReportStart() {}

	@Override public void onReportComplete() {}

	@Override public void onReportError(Throwable t) {}

	@Override public void onFileReady(File file) {}

	@Override public void onFileStart() {}

	@Override public void onConnectStart() {}

	@Override public void onDnsStart(String domainName) {}

	/**
	 * The network-stage callbacks, through onTransferError below, are all empty, so this listener
	 * sends no network progress to the UI.
	 */
	@Override public void onDnsResolved(
			String domainName, @Nullable List<InetAddress> inetAddressList, @Nullable Throwable t) {}

	@Override public void onConnected(InetSocketAddress inetSocketAddress, Proxy proxy) {}

	@Override public void onSecureStart() {}

	@Override public void onDnsError(@Nullable Throwable t) {}

	@Override public void onConnectFailed(
			InetSocketAddress inetSocketAddress, @Nullable Proxy proxy, @Nullable String protocol, @Nullable Throwable t) {}

	@Override public void onSocketOpen() {}

	@Override public void onConnectError(@Nullable Throwable t) {}

	@Override public void onRequestSent() {}

	@Override public void onSecureError(@Nullable Throwable t) {}

	@Override public void onResponseStart() {}

	@Override public void onRequestError(@Nullable Throwable t) {}

	@Override public void onResponseEnd() {}

	@Override public void onResponseError(@Nullable Throwable t) {}

	@Override public void onTransferError(@Nullable Throwable t) {}
}
