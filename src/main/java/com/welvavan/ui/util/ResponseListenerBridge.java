package com.welvavan.ui.util;

import com.welvavan.http.base.BaseResponse;
import com.welvavan.http.base.HttpResponse;
import com.welvavan.http.base.OnResponseListener;
import com.welvavan.http.base.RequestCallback;

/**
 * Hands the answers of an ApiBase request (RequestCallback) to a screen that listens with
 * OnResponseListener. ApiBase answers with HttpResult, which is a BaseResponse; any other answer
 * is copied into a BaseResponse first.
 */
public class ResponseListenerBridge implements RequestCallback {

    private final OnResponseListener listener;

    public ResponseListenerBridge(OnResponseListener listener) {
        this.listener = listener;
    }

    private static BaseResponse toBaseResponse(HttpResponse response) {
        if (response instanceof BaseResponse) {
            return (BaseResponse) response;
        }
        BaseResponse copy = new BaseResponse();
        copy.setStatus(response.getStatus());
        copy.setMsg(response.getMsg());
        copy.setErrorCode(response.getErrorCode());
        copy.setErrorMsg(response.getErrorMsg());
        copy.setData(response.getData());
        copy.setRequestType(response.getRequestType());
        return copy;
    }

    @Override
    public void onRequestStart(HttpResponse response) {
        listener.onStart(toBaseResponse(response));
    }

    @Override
    public void onRequestFailure(HttpResponse response) {
        listener.onFailure(toBaseResponse(response));
    }

    @Override
    public void onRequestSuccess(HttpResponse response) {
        listener.onSuccess(toBaseResponse(response));
    }
}
