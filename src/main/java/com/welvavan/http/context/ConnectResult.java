/*
 * Immutable record of one connection attempt: socket address, proxy, protocol and any throwable,
 * all fixed at construction. Only the address has a getter; the other fields appear only in
 * toString.
 */
package com.welvavan.http.context;

import java.net.InetSocketAddress;
import java.net.Proxy;

import okhttp3.Protocol;

public class ConnectResult {

    private final InetSocketAddress mAddress;
    private final Proxy mProxy;
    private final Protocol mProtocol;
    private final Throwable mThrowable;

    /**
     * No argument is checked, so any may be null. OkHttpConnectionContext.joinAddresses skips
     * entries whose address is null.
     */
    public ConnectResult(InetSocketAddress address, Proxy proxy, Protocol protocol, Throwable throwable) {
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
        return "ConnectResult{" +
                "mAddress=" + mAddress +
                ", mProxy=" + mProxy +
                ", mProtocol='" + mProtocol + '\'' +
                ", mThrowable=" + mThrowable +
                '}';
    }
}
