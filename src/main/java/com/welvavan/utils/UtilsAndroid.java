package com.welvavan.utils;

import com.welvavan.framework.base.utils.ClipboardUtils;

/**
 * The device id sent with bbs requests, the same one the push binding uses.
 */
public class UtilsAndroid {

    public static String getDeviceId() {
        return ClipboardUtils.getDeviceId();
    }
}
