/*
 * Immutable record of one DNS lookup: the domain name, the resolved address list and any
 * throwable, set once in the constructor and exposed only through toString.
 */
package com.welvavan.http.context;

import java.net.InetAddress;
import java.util.List;

public class DnsResult {

    private final String mDomainName;
    private final List<InetAddress> mAddress;
    private final Throwable mThrowable;

    public DnsResult(String domainName, List<InetAddress> address, Throwable throwable) {
        mDomainName = domainName;
        // The list is stored by reference, not copied, so later changes made by the caller show up
        // in toString.
        mAddress = address;
        mThrowable = throwable;
    }

    @Override
    public String toString() {
        return "DnsResult{" +
                "mDomainName='" + mDomainName + '\'' +
                ", mAddress=" + mAddress +
                ", mThrowable=" + mThrowable +
                '}';
    }
}
