package com.welvavan.framework.base.utils;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import com.welvavan.framework.AppContext;

import java.util.UUID;

/**
 * Device identifiers and feature checks.
 */
public class DeviceUtils {
    // ---- device facts (model, system version, identifiers) and the clipboard.
    // The device id is the system's ANDROID_ID; where the system gives none, an id made once at
    // random and kept in the app's preferences stands for it.

    private static final String PREFS = "device-utils";
    private static final String KEY_FALLBACK_ID = "fallback-id";
    /** ANDROID_ID of a known emulator bug, shared by many devices. */
    private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";

    private static String deviceId;

    private static Context context() {
        return AppContext.getInstance().getAppContext();
    }

    @SuppressLint("HardwareIds")
    public static synchronized String getDeviceId() {
        if (deviceId == null) {
            Context context = context();
            String id = null;
            if (context != null) {
                id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            if (id == null || id.length() == 0 || BROKEN_ANDROID_ID.equals(id)) {
                id = getFallbackId();
            }
            deviceId = id;
        }
        return deviceId;
    }

    public static String getDeviceCode() {
        return getDeviceId();
    }

    /**
     * A random id made on first use and kept in preferences, so it stays the same for the
     * installation.
     */
    public static synchronized String getFallbackId() {
        Context context = context();
        if (context == null) {
            return generateUserId();
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_FALLBACK_ID, null);
        if (id == null) {
            id = generateUserId();
            prefs.edit().putString(KEY_FALLBACK_ID, id).apply();
        }
        return id;
    }

    /**
     * A new random id (32 hex digits).
     */
    public static String generateUserId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static void copyToClipboard(String text) {
        Context context = context();
        if (context == null || text == null) {
            return;
        }
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    public static void copyText(String text) {
        copyToClipboard(text);
    }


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
