package com.welvavan.http.base;

/**
 * onStart comes first, then onResponse or onError. onResponse also fires for server errors, so
 * check getStatus.
 */
public interface ResponseListener {

    void onStart(HttpResponse response);

    void onError(HttpResponse response);

    void onResponse(HttpResponse response);
}
