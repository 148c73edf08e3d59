/*
 * Holds the outcome of one DNS lookup: the domain, its resolved addresses and any error, stored
 * exactly as passed. No getters exist, so toString is the only way these values are read back.
 */
package com.welvavan.controller.stream.order;

import java.net.InetAddress;
import java.util.List;

public class DnsParseResult {

    private final String mDomainName;
    private final List<InetAddress> mAddress;
    private final Throwable mThrowable;

    public DnsParseResult(String domainName, List<InetAddress> address, Throwable throwable) {
        this.mDomainName = domainName;
        this.mAddress = address;
        this.mThrowable = throwable;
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
