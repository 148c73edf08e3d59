/*
 * Abstract base that binds one Order to the listener, tracer and callback interfaces, so a
 * subclass can attach that order to every event it reports. The order is required at construction
 * and never changes. The network-phase callbacks are redeclared abstract here: DNS, server
 * connect, secure connect, and request and response headers and bodies. Those and the remaining
 * interface methods must be implemented by concrete subclasses.
 */
package com.welvavan.controller.stream.channel;

import androidx.annotation.Nullable;

import com.welvavan.controller.stream.order.Order;
import com.welvavan.framework.base.utils.Preconditions;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

public abstract class OrderChannelBase implements ChannelTracer,
DownloadEventListener,ChannelCallback,ChannelListener ,ChannelCallbacks{

	private final Order order;

	/**
	 * Package-private; a null order fails the precondition check.
	 */
	OrderChannelBase(Order order) {
		this.order = Preconditions.checkNotNull(order);
	}

	public Order getOrder() {
		return order;
	}

	@Override
	public abstract void onDnsParsed(String hostname, @Nullable List<InetAddress> addresses,
			@Nullable Throwable throwable);

	@Override
	public abstract void onConnectServerStart(InetSocketAddress socketAddress, Proxy proxy);

	@Override
	public abstract void onConnectServerEnd(InetSocketAddress socketAddress, @Nullable Proxy proxy,
			@Nullable String proto, @Nullable Throwable throwable);

	@Override
	public abstract void onDnsParseStart(String hostname);

	@Override
	public abstract void onNetworkConnectingStart();

	@Override
	public abstract void onNetworkConnectingEnd(@Nullable Throwable throwable);

	@Override
	public abstract void onSecureConnectStart();

	@Override
	public abstract void onSecureConnectEnd(@Nullable Throwable throwable);

	@Override
	public abstract void onRequestHeadersStart();

	@Override
	public abstract void onRequestHeadersEnd(@Nullable Throwable throwable);

	@Override
	public abstract void onRequestBodyStart();

	@Override
	public abstract void onRequestBodyEnd(@Nullable Throwable throwable);

	@Override
	public abstract void onResponseHeadersStart();

	@Override
	public abstract void onResponseHeadersEnd(@Nullable Throwable throwable);

	@Override
	public abstract void onResponseBodyStart();

	@Override
	public abstract void onResponseBodyEnd(@Nullable Throwable throwable);
	
}
