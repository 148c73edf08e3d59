package com.welvavan.http.base;

/**
 * The response that AsyncBBSHttpRequest subclasses and OnResponseListener see; it carries the
 * same status, message and parsed data as HttpResponse.
 */
public class BaseResponse extends HttpResponse {

    public int getError_code() {
        return getErrorCode();
    }

    public String getError_msg() {
        return getErrorMsg();
    }
}
