/*
 * Immutable record of one connection attempt, holding the socket address, proxy, protocol and a
 * throwable, all fixed at construction. Only the address has a getter; the other fields show up
 * only in toString.
 */
package com.welvavan.controller.stream.order;

import java.net.InetSocketAddress;
import java.net.Proxy;

public class ConnectResult {

    private final InetSocketAddress mAddress;

    private final Proxy mProxy;

    private final String mProtocol;

    private final Throwable mThrowable;

    public ConnectResult(InetSocketAddress address, Proxy proxy, String protocol, Throwable throwable) {
        mAddress = address;
        mProxy = proxy;
        mProtocol = protocol;
        mThrowable = throwable;
    }

    public InetSocketAddress getAddress() {
        return mAddress;
    }

    @Override
    public String toString() {
        // The label differs from the class name, so search logs for this string.
        return "OrderConnectResult{" +
                "mAddress=" + mAddress +
                ", mProxy=" + mProxy +
                ", mProtocol='" + mProtocol + '\'' +
                ", mThrowable=" + mThrowable +
                '}';
    }
}
