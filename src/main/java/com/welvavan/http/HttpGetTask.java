/*
 * Creates a call for the request through the shared OkHttp client with the inherited
 * timingListener attached, and hands the response text to parseRaw, which returns it unchanged
 * unless a subclass overrides it.
 */
package com.welvavan.http;

import android.support.annotation.NonNull;

import com.welvavan.http.request.HttpRequest;

import okhttp3.Call;

public class HttpGetTask extends HttpDataSource {

    @Override
    Object parseResponse(@NonNull String responseString) throws Exception {
        // Any exception thrown by parseRaw propagates to the caller unchanged.
        return parseRaw(responseString);
    }

    HttpGetTask(HttpRequest request) {
        super(request);
    }

    @Override
    Call createCall(@NonNull HttpRequest request) {
        return OkHttpManager.getClient()
                .newCall(RequestFactory.createRequestWithListener(request, timingListener));
    }

    /**
     * 可以覆盖<p>可把pureData转换为需要的数据</p>
     */
    String parseRaw(@NonNull String pureData) throws Exception {
        return pureData;
    }

}
