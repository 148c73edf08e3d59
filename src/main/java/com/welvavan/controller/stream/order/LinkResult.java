/*
 * Gathers the outcomes of one link of an order. The Link is fixed at construction and is the
 * identity; the connect, DNS, response and error data are filled in later through package-private
 * setters. Equality and hashing use only the Link, so a set of these keeps at most one entry per
 * equal Link, which OrderRunState's link set depends on.
 */
package com.welvavan.controller.stream.order;

import androidx.annotation.NonNull;

import com.welvavan.controller.stream.network.DownloadResult;
import com.welvavan.framework.base.utils.Preconditions;

public class LinkResult {

    private OrderConnectResult mConnectResult;

    private DnsParseResult mDnsResult;

    private DownloadResult mResponse;

    private Throwable mThrowable;

    private final Link mLink;

    public LinkResult(@NonNull Link link) {
        // mLink is final and feeds equals and hashCode, so a null link is rejected before it can
        // be stored.
        Preconditions.checkNotNull(link);
        mLink = link;
    }

    /**
     * Returns null until a connect result with a non-null address has been set; otherwise returns
     * that InetSocketAddress's toString form.
     */
    public String getConnectAddress() {
        return mConnectResult != null && mConnectResult.getAddress() != null
            ? mConnectResult.getAddress().toString()
            : null;
    }

    public Link getLink() {
        return mLink;
    }

    public DownloadResult getResponse() {
        return mResponse;
    }

    public int getResponseSize() {
        return mResponse == null ? 0 : mResponse.getCode();
    }

    public Throwable getThrowable() {
        return mThrowable;
    }

    /**
     * Two results with equal Links are equal whatever outcomes they hold, so calling the setters
     * never changes equality or hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LinkResult that = (LinkResult) o;
        return mLink != null ? mLink.equals(that.mLink) : that.mLink == null;
    }

    /**
     * Package-private, so only code in this package, such as OrderRunState, records outcomes after
     * construction.
     */
    void setConnectResult(OrderConnectResult connectResult) {
        this.mConnectResult = connectResult;
    }

    void setDnsResult(DnsParseResult mDnsResult) {
        this.mDnsResult = mDnsResult;
    }

    void setResponse(DownloadResult response) {
        this.mResponse = response;
    }

    @Override
    public int hashCode() {
        return mLink != null ? mLink.hashCode() : 0;
    }

    void setThrowable(Throwable throwable) {
        this.mThrowable = throwable;
    }

    @Override
    public String toString() {
        return "LinkResult{" +
            "mLink=" + mLink +
            ", mConnectResult=" + mConnectResult +
            ", mDnsResult=" + mDnsResult +
            ", mResponse=" + mResponse +
            ", mThrowable=" + mThrowable +
            '}';
    }
}
