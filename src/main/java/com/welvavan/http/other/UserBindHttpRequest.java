package com.welvavan.http.other;

/**
 * Binds this device to the logged-in user; the same request as DeviceBindRequest.
 */
public class UserBindHttpRequest extends DeviceBindRequest {
}
