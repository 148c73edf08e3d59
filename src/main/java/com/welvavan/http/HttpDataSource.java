/*
 * Runs one OkHttp call and turns its outcome into the AbstractDataSource result or failure. The
 * subclass builds the call in createCall during construction, and start enqueues it.
 * responseCallback then runs on OkHttp's thread: it checks cancellation, status and body, reads
 * the body as a string and hands it to the subclass's parseResponse. Along the way, timingListener
 * and recordResponseHeaders fill the shared OkHttpConnectionContext with DNS, connect, status and
 * header data. Each failure reported through onRequestFailed records its throwable there first.
 */
package com.welvavan.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvavan.framework.base.datasource.AbstractDataSource;
import com.welvavan.framework.base.exception.ResponseBodyLostException;
import com.welvavan.framework.base.exception.UnExpectedResponseCodeException;
import com.welvavan.http.context.ConnectResult;
import com.welvavan.http.context.DnsResult;
import com.welvavan.http.context.OkHttpConnectionContext;
import com.welvavan.http.request.HttpRequest;
import com.welvavan.logger.Logger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.EventListener;
import okhttp3.Headers;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A single-shot request: the call is made in the constructor and starts once the source is built
 * (start), and its one result is delivered with isLast true.
 */
abstract public class HttpDataSource<R extends HttpRequest, T> extends AbstractDataSource<T> {

    /**
     * Collects diagnostics for this request; onResponse's failure paths log it.
     */
    private final OkHttpConnectionContext requestContext;
    private final Call call;

    protected HttpDataSource(R request) {
        // Field initializers, including timingListener and responseCallback, have already run when
        // this body starts, so createCall may use timingListener. Fields declared in the subclass
        // have not yet been assigned.
        requestContext = new OkHttpConnectionContext(request);

        call = createCall(request);
    }

    /**
     * Enqueues the source's call. The factories call it once the source is built, so parseResponse,
     * on OkHttp's thread, sees the subclass's fields however soon the answer comes.
     */
    static <S extends HttpDataSource> S start(S source) {
        // Private fields cannot be reached through the type variable S, so the source is viewed as
        // HttpDataSource first.
        HttpDataSource<?, ?> built = source;
        built.call.enqueue(built.responseCallback);
        return source;
    }

    public OkHttpConnectionContext getRequestContext() {
        return requestContext;
    }

    /**
     * The throwable goes into the request context before setFailure, so the context already holds
     * it when the failure is passed on.
     */
    protected void onRequestFailed(Throwable e) {
        recordFailure(e);
        super.setFailure(e);
    }

    protected void deliverResult(@Nullable T result, boolean isLast) {
        super.setResult(result, isLast);
    }

    /**
     * Protected so subclasses can attach it when building their request. It stores each finished
     * DNS lookup and each connect attempt in requestContext, failed attempts together with their
     * exception.
     */
    protected EventListener timingListener = new EventListener() {
        @Override
        public void dnsStart(Call call, String domainName) {
        }

        @Override
        public void dnsEnd(Call call, String domainName, @Nullable List<InetAddress> inetAddressList) {
            DnsResult dnsResult = new DnsResult(domainName, inetAddressList, null);
            requestContext.addDnsResult(dnsResult);
        }

        @Override
        public void connectEnd(Call call, InetSocketAddress inetSocketAddress, @Nullable Proxy proxy, @Nullable Protocol protocol) {
            ConnectResult connectResult = new ConnectResult(inetSocketAddress, proxy, protocol, null);
            requestContext.addConnectResult(connectResult);
        }

        @Override
        public void connectFailed(Call call, InetSocketAddress inetSocketAddress, @Nullable Proxy proxy, @Nullable Protocol protocol, IOException e) {
            ConnectResult connectResult = new ConnectResult(inetSocketAddress, proxy, protocol, e);
            requestContext.addConnectResult(connectResult);
        }
    };

    private Callback responseCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            onRequestFailed(e);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // A cancelled call gets neither a result nor a failure: the response is closed and the
            // source is closed instead.
            if (call.isCanceled()) {
                response.close();
                close();
                return;
            }

            // Headers and status are recorded before the success check, so a failed code such as
            // 404 still leaves them in the context.
            recordResponseHeaders(response);

            // isSuccessful means a code from 200 to 299. A 304 or a 500 fails with
            // UnExpectedResponseCodeException carrying that code.
            if (!response.isSuccessful()) {
                response.close();
                onRequestFailed(new UnExpectedResponseCodeException(response.code()));
                Logger.error(HttpDataSource.this, requestContext.toString());
                return;
            }

            ResponseBody body = response.body();
            if (body == null) {
                onRequestFailed(new ResponseBodyLostException("no response body"));
                Logger.error(HttpDataSource.this, requestContext.toString());
                return;
            }

            String result;
            try {
                // string() reads the whole body into memory and closes it.
                result = body.string();
            } catch (IOException e) {
                onRequestFailed(e);
                Logger.error(HttpDataSource.this, requestContext.toString());
                return;
            }

            T t;
            try {
                // Any exception from the subclass parser becomes a failure instead of escaping to
                // OkHttp.
                t = HttpDataSource.this.parseResponse(result);
            } catch (Exception e) {
                onRequestFailed(e);
                Logger.error(HttpDataSource.this, requestContext.toString());
                return;
            }

            // The single result is always marked last, since this source delivers only once.
            deliverResult(t, true);
        }
    };

    protected void recordResponseHeaders(@NonNull Response response) {
        int code = response.code();
        Headers headers = response.headers();

        Map<String, String> headersMap = new HashMap<>();
        // Headers.get returns the last value of a repeated name, so two Set-Cookie headers leave
        // only the second in the map.
        for (String name : headers.names()) {
            headersMap.put(name, headers.get(name));
        }

        requestContext.getResult().setStatusCode(code);
        requestContext.getResult().putResponseHeaders(headersMap);
    }

    protected void recordFailure(@NonNull Throwable e) {
        requestContext.getResult().setThrowable(e);
    }

    /**
     * Package-private abstract methods, so subclasses must be in com.welvavan.http.
     */
    abstract Call createCall(@NonNull R request);

    /**
     * Called on OkHttp's callback thread with the full body text; a thrown exception is reported
     * through onRequestFailed.
     */
    abstract T parseResponse(@NonNull String result) throws Exception;
}
