package com.welvavan.http.base;

/**
 * The response that AsyncBBSHttpRequest subclasses and OnResponseListener see; it carries the
 * same status, message and parsed data as HttpResponse.
 */
public class BaseResponse extends HttpResponse {
}
