/*
 * Holds the outcome of one connection attempt: the socket address, proxy, protocol and any error,
 * stored exactly as passed. Only the address has a getter, which LinkResult.getConnectAddress
 * reads; the other fields appear only in toString.
 */
package com.welvavan.controller.stream.order;

import java.net.InetSocketAddress;
import java.net.Proxy;

public class OrderConnectResult {

    private final InetSocketAddress mAddress;
    private final Proxy mProxy;
    private final String mProtocol;
    private final Throwable mThrowable;

    public OrderConnectResult(InetSocketAddress address, Proxy proxy, String protocol, Throwable throwable) {
        this.mAddress = address;
        this.mProxy = proxy;
        this.mProtocol = protocol;
        this.mThrowable = throwable;
    }

    public InetSocketAddress getAddress() {
        return mAddress;
    }

    @Override
    public String toString() {
        return "OrderConnectResult{" +
                "mAddress=" + mAddress +
                ", mProxy=" + mProxy +
                ", mProtocol='" + mProtocol + '\'' +
                ", mThrowable=" + mThrowable +
                '}';
    }
}
