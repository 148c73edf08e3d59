/*
 * Immutable holder for a name lookup, with the domain name, the resolved addresses and a
 * throwable. It has no getters, so its contents show only through toString, and the list is stored
 * as passed rather than copied.
 */
package com.welvavan.controller.stream.order;

import java.net.InetAddress;
import java.util.List;

public class DnsResult {

    private final String mDomainName;

    private final List<InetAddress> mAddress;

    private final Throwable mThrowable;

    public DnsResult(String domainName, List<InetAddress> address, Throwable throwable) {
        mDomainName = domainName;
        mAddress = address;
        mThrowable = throwable;
    }

    @Override
    public String toString() {
        return "DnsParseResult{" +
                "mDomainName='" + mDomainName + '\'' +
                ", mAddress=" + mAddress +
                ", mThrowable=" + mThrowable +
                '}';
    }
}
