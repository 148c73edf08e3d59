/*
 * Collects what is observed while one HttpRequest runs: a list of DNS results, a list of
 * connection results and a single HttpResult. Results are appended in arrival order, and the
 * request is fixed at construction. Both lists are handed out only as copies, but getResult
 * returns the shared HttpResult so callers fill it in place.
 */
package com.welvavan.http.context;

import androidx.annotation.NonNull;

import com.welvavan.framework.base.utils.ObjectChecks;
import com.welvavan.http.request.HttpRequest;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public class OkHttpConnectionContext {

    private final HttpRequest mRequest;
    private List<DnsResult> mDnsResults = new ArrayList<>();
    private List<ConnectResult> mConnectResults = new ArrayList<>();
    private HttpResult mResult = new HttpResult();

    public OkHttpConnectionContext(@NonNull HttpRequest request) {
        ObjectChecks.checkNotNull(request);
        mRequest = request;
    }

    public void addConnectResult(@NonNull ConnectResult connectResult) {
        ObjectChecks.checkNotNull(connectResult);
        mConnectResults.add(connectResult);
    }

    public void addDnsResult(@NonNull DnsResult dnsResult) {
        ObjectChecks.checkNotNull(dnsResult);
        mDnsResults.add(dnsResult);
    }

    /**
     * Joins the non-null connection addresses with '|' in insertion order. count also advances for
     * skipped null entries, so it tracks position in the whole list. For example, [A, B] gives
     * "A|B", and an empty list gives "".
     */
    public String joinAddresses() {
        int count = 0;
        StringBuilder addresses = new StringBuilder();
        for (ConnectResult connectResult : mConnectResults) {
            InetSocketAddress address = connectResult.getAddress();
            if (address == null) {
                count++;
                continue;
            }

            addresses.append(address.toString());
            count++;
            if (count < mConnectResults.size()) {
                addresses.append("|");
            }
        }
        return addresses.toString();
    }

    @NonNull
    public List<ConnectResult> getConnectResults() {
        return new ArrayList<>(mConnectResults);
    }

    @NonNull
    public List<DnsResult> getDnsResults() {
        return new ArrayList<>(mDnsResults);
    }

    @NonNull
    public HttpRequest getRequest() {
        return mRequest;
    }

    @NonNull
    public HttpResult getResult() {
        // Returns the stored instance, not a copy, so setters called on it change this context's
        // result.
        return mResult;
    }

    @Override
    public String toString() {
        return "OkHttpConnectionContext{" +
                "mRequest=" + mRequest +
                ", mDnsResult=" + mDnsResults +
                ", mConnectResult=" + mConnectResults +
                ", mResult=" + mResult +
                '}';
    }

}
