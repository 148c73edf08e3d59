package com.welvavan.http.base;

/**
 * onStart comes first, then onSuccess or onFailure. onSuccess also fires for server errors, so
 * check getStatus.
 */
public interface HttpCallback {

    void onStart(HttpResult data);

    void onFailure(HttpResult data);

    void onSuccess(HttpResult data);
}
