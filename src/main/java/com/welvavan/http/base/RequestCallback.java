package com.welvavan.http.base;

/**
 * onRequestStart comes first, then onRequestSuccess or onRequestFailure. onRequestSuccess also
 * fires for server errors, so check getStatus.
 */
public interface RequestCallback {

    void onRequestStart(HttpResponse response);

    void onRequestFailure(HttpResponse response);

    void onRequestSuccess(HttpResponse response);
}
