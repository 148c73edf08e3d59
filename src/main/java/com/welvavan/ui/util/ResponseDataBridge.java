package com.welvavan.ui.util;

import com.welvavan.http.base.HttpResponse;
import com.welvavan.http.base.RequestCallback;
import com.welvavan.http.base.RequestListener;
import com.welvavan.http.base.ResponseData;

/**
 * Hands the answers of a request that reports HttpResponse (AsyncHttpRequest) to a screen that
 * reads ResponseData (RequestListener): status becomes the total count, the request type the
 * progress, and the parsed data the payload.
 */
public class ResponseDataBridge implements RequestCallback {

    private final RequestListener listener;

    public ResponseDataBridge(RequestListener listener) {
        this.listener = listener;
    }

    public static ResponseData toResponseData(HttpResponse response) {
        ResponseData data = new ResponseData();
        data.setTotalCount(response.getStatus());
        data.setSuccess(response.getStatus() == 1);
        data.setProgress(response.getRequestType());
        data.setResultCode(response.getErrorCode());
        data.setPageIndex(response.getErrorCode());
        data.setMessage(response.getStatus() == 1 ? response.getMsg() : response.getErrorMsg());
        data.setPayload(response.getData());
        return data;
    }

    @Override
    public void onRequestStart(HttpResponse response) {
        listener.onStart2(toResponseData(response));
    }

    @Override
    public void onRequestFailure(HttpResponse response) {
        listener.onError2(toResponseData(response));
    }

    @Override
    public void onRequestSuccess(HttpResponse response) {
        listener.onComplete2(toResponseData(response));
    }
}
