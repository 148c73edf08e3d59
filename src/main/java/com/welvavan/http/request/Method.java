/*
 * The two HTTP verbs a request can be sent with: GET and POST.
 */
package com.welvavan.http.request;

public enum Method {
    GET,
    POST;
}
