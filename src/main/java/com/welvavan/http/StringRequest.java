/*
 * Text request data source. createCall builds a call on the shared client through RequestFactory,
 * attaching the timingListener from HttpDataSource, and parseResponse returns the body text
 * unchanged.
 */
package com.welvavan.http;

import androidx.annotation.NonNull;

import com.welvavan.http.request.HttpRequest;

import okhttp3.Call;

public class StringRequest extends HttpDataSource<HttpRequest, String> {
    StringRequest(HttpRequest req) {
        super(req);
    }

    @Override
    Call createCall(@NonNull HttpRequest req) {
        return OkHttpManager.getClient().newCall(
                RequestFactory.createRequestWithListener(req, timingListener));
    }

    @Override
    String parseResponse(@NonNull String content) throws Exception {
        return content;
    }
}
