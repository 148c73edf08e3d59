package com.welvavan.framework.base.utils;

import android.net.wifi.WifiManager;
import android.os.Build;

/**
 * Device identifiers (those of DeviceUtils3) and feature checks.
 */
public class DeviceUtils extends DeviceUtils3 {

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= 11;
    }

    public static boolean isHoneycombOrLater() {
        return hasHoneycomb();
    }

    /**
     * Whether the app can open a Wi-Fi hotspot: the local-only hotspot from Android 8, before it
     * the access point call of WifiManager.
     */
    public static boolean isHotspotSupported() {
        if (Build.VERSION.SDK_INT >= 26) {
            return true;
        }
        try {
            WifiManager.class.getMethod("setWifiApEnabled", android.net.wifi.WifiConfiguration.class, boolean.class);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    public static boolean canCreateHotspot() {
        return isHotspotSupported();
    }
}
