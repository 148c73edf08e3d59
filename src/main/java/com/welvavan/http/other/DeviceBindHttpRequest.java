package com.welvavan.http.other;

public class DeviceBindHttpRequest {
}
