package com.welvavan.http.base;

import com.welvavan.framework.base.utils.DeviceUtils;

/**
 * Client identity values that requests carry.
 */
public class RequestHeaders {

    /**
     * The device code sent as device_code with every request.
     */
    public static String getDeviceId() {
        return DeviceUtils.getDeviceCode();
    }
}
