/*
 * Declares network-phase callbacks in start and end pairs: request and response headers and
 * bodies, network connecting, DNS lookup, server connect and secure connect. Each end method takes
 * a nullable cause, and EventLoggingListener reads a null cause as success and a non-null one as
 * failure.
 */
package com.welvavan.controller.stream.channel;

import androidx.annotation.Nullable;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

interface ChannelCallbacks {
    void onRequestHeadersStart();

    void onRequestHeadersEnd(@Nullable Throwable cause);

    void onRequestBodyStart();

    void onRequestBodyEnd(@Nullable Throwable cause);

    void onResponseHeadersStart();

    void onResponseHeadersEnd(@Nullable Throwable cause);

    void onResponseBodyStart();

    void onResponseBodyEnd(@Nullable Throwable cause);

    void onNetworkConnectingStart();

    void onNetworkConnectingEnd(@Nullable Throwable cause);

    void onDnsParseStart(String domainName);

    void onDnsParsed(String domainName, @Nullable List<InetAddress> inetAddressList,
            @Nullable Throwable cause);

    void onConnectServerStart(InetSocketAddress inetSocketAddress, Proxy proxy);

    /**
     * Proxy and protocol may be null at the end even though the start callback always receives a
     * proxy.
     */
    void onConnectServerEnd(InetSocketAddress inetSocketAddress,
            @Nullable Proxy proxy,
            @Nullable String protocol,
            @Nullable Throwable cause);

    void onSecureConnectStart();

    void onSecureConnectEnd(@Nullable Throwable cause);
}
