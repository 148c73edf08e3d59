package com.welvavan.http.base;

/**
 * The response handed to an HttpCallback. AsyncHttpRequest creates its responses of this type, so
 * a listener of any of its callback kinds gets the same object.
 */
public class HttpResult extends BaseResponse {
}
