// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
// The OAID comes from a phone maker's identifier service, which this device has not: none is cached.
package com.pribefen.android.libs.utils;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static String getCacheOAID() {
        return "";
    }
}
