/*
 * Data source whose response body is JSON decoded into responseType. createCall builds the request
 * through RequestFactory with the inherited timingListener and makes the call on OkHttpManager's
 * shared client. parseResponse runs later, on the response thread.
 */
package com.welvavan.http;

import androidx.annotation.NonNull;

import com.welvavan.framework.base.exception.ParseJsonException;
import com.welvavan.framework.base.json.Json;
import com.welvavan.http.request.HttpRequest;

import okhttp3.Call;
import okhttp3.Request;

public class JsonHttpDataSource<T> extends HttpDataSource<HttpRequest, T> {

    private final Class<T> responseType;

    /**
     * The base constructor creates the call before responseType is assigned, so createCall must
     * not read it.
     */
    JsonHttpDataSource(HttpRequest request, Class<T> responseType) {
        super(request);
        this.responseType = responseType;
    }

    @Override
    Call createCall(@NonNull HttpRequest request) {
        Request okRequest = RequestFactory.createRequestWithListener(request, timingListener);
        return OkHttpManager.getClient().newCall(okRequest);
    }

    @Override
    T parseResponse(@NonNull String result) throws Exception {
        // Any decoding error is rethrown as ParseJsonException, which HttpDataSource reports as a
        // failure.
        try {
            return Json.fromJson(result, responseType);
        } catch (Exception e) {
            throw new ParseJsonException(e);
        }
    }
}
