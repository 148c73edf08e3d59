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

    // ---- Android version checks. All read Build.VERSION.SDK_INT; VERSION_CODES values are
    // compile-time constants inlined by javac, so naming a newer code still runs on older devices.

    private static final String TAG = "AndroidVersion";

    /**
     * True on Android 7.1 preview builds and on any later version.
     */
    public static boolean isAfterAndroid7_1() {
        // && binds tighter than ||, so this is (SDK 25 and preview) or SDK above 25. A released
        // 7.1 device (SDK 25, PREVIEW_SDK_INT 0) gives false here, while isAtLeastAndroid7_1 gives
        // true.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1
                && Build.VERSION.PREVIEW_SDK_INT > 0 || Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1;
    }

    public static boolean isAtLeastAndroid9() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * True on Android 8.0 or on an Android 7.1 preview build.
     */
    public static boolean isAndroid8_0() {
        // Matches SDK 26 exactly: 8.1 (SDK 27) and later give false.
        return (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1 && Build.VERSION.PREVIEW_SDK_INT > 0)
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.O;
    }

    /**
     * Returns true if the SdkVersion is at most {@code sdkVersion}.
     *
     * @param sdkVersion SdkVersion to be compared.
     */
    public static boolean isSdkAtMost(int sdkVersion) {
        // Inclusive bound: isSdkAtMost(23) is true on SDK 23 and every lower level.
        return Build.VERSION.SDK_INT <= sdkVersion;
    }

    /**
     * Returns true if the SdkVersion is at least {@code sdkVersion}.
     *
     * @param sdkVersion SdkVersion to be compared.
     */
    public static boolean isSdkAtLeast(int sdkVersion) {
        // Inclusive bound: isSdkAtLeast(29) is true on SDK 29 and every higher level.
        return Build.VERSION.SDK_INT >= sdkVersion;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isAtLeastAndroid10() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isAtLeastAndroid11() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public static boolean isAtLeastAndroid12() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    public static boolean isAtLeastAndroid13() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    /**
     * Android 14 (SDK 34)
     */
    public static boolean isAtLeastAndroid14() {
        // Raw levels from here on (34, 35, 36) compare the same way the named codes do.
        return Build.VERSION.SDK_INT >= 34;
    }

    /**
     * Android 15 (SDK 35)
     */
    public static boolean isAtLeastAndroid15() {
        return Build.VERSION.SDK_INT >= 35;
    }

    public static boolean isAtLeastAndroid16() {
        return Build.VERSION.SDK_INT >= 36;
    }

    /**
     * Android 2.2 (API level 8)
     */
    public static boolean isAtLeastAndroid2_2() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    /**
     * Android 2.3 (API level 9)
     */
    public static boolean isAtLeastAndroid2_3() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * Android 2.3.3 (API level 10)
     */
    public static boolean isAtLeastAndroid2_3_3() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1;
    }

    /**
     * Android 3.0 (API level 11)
     */
    public static boolean isAtLeastAndroid3_0() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Android 3.1 (API level 12)
     */
    public static boolean isAtLeastAndroid3_1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }

    /**
     * Android 4.0 (API level 14)
     */
    public static boolean isAtLeastAndroid4_0() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * Android 4.0.3 (API level 15)
     */
    public static boolean isAtLeastAndroid4_0_3() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
    }

    /**
     * Android 4.1 (API level 16)
     */
    public static boolean isAtLeastAndroid4_1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * Android 4.2 (API level 17)
     */
    public static boolean isAtLeastAndroid4_2() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /**
     * Android 4.3 (API level 18)
     */
    public static boolean isAtLeastAndroid4_3() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * Android 4.4 (API level 19)
     */
    public static boolean isAtLeastAndroid4_4() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * Android 4.4W (API level 20)
     */
    public static boolean isAtLeastAndroid4_4W() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH;
    }

    /**
     * Android 5.0 (API level 21)
     */
    public static boolean isAtLeastAndroid5_0() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Android 5.1 (API level 22)
     */
    public static boolean isAtLeastAndroid5_1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * Android 6.0 (API level 23)
     */
    public static boolean isAtLeastAndroid6_0() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Android 7.0 (API level 24)
     */
    public static boolean isAtLeastAndroid7_0() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * Android 7.1 (API level 25)
     */
    public static boolean isAtLeastAndroid7_1() {
        // Unlike isAfterAndroid7_1, any SDK 25 build counts here, preview or not.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1;
    }


    // ---- API 9. 
    public static boolean hasGingerbread() {
        return Build.VERSION.SDK_INT >= 9;
    }

    // ---- API 11. 
    public static boolean supportsPrimaryClip() {
        return Build.VERSION.SDK_INT >= 11;
    }
    public static boolean canUseClipboard() {
        return Build.VERSION.SDK_INT >= 11;
    }

    // ---- API 14. 
    public static boolean supportsLargeImage() {
        return Build.VERSION.SDK_INT >= 14;
    }
    public static boolean isSubsamplingSupported() {
        return Build.VERSION.SDK_INT >= 14;
    }

    // ---- API 16. 
    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= 16;
    }

    // ---- API 18. android.os.Trace exists from 4.3 (18).
    public static boolean isTraceSupported() {
        return Build.VERSION.SDK_INT >= 18;
    }
    public static boolean supportsTrace() {
        return Build.VERSION.SDK_INT >= 18;
    }
    public static boolean isSystraceSupported() {
        return Build.VERSION.SDK_INT >= 18;
    }
    public static boolean hasJellyBeanMr2() {
        return Build.VERSION.SDK_INT >= 18;
    }
    public static boolean isJellyBeanMR2OrAbove() {
        return Build.VERSION.SDK_INT >= 18;
    }

    // ---- API 19. Immersive full screen exists from 4.4 (19).
    public static boolean isKitKatOrAbove() {
        return Build.VERSION.SDK_INT >= 19;
    }
    public static boolean isAtLeastKitkat() {
        return Build.VERSION.SDK_INT >= 19;
    }
    public static boolean supportsImmersiveMode() {
        return Build.VERSION.SDK_INT >= 19;
    }
    public static boolean isImmersiveSupported() {
        return Build.VERSION.SDK_INT >= 19;
    }

    // ---- API 21. From 5.0 (21): window insets and adjustResize report the keyboard reliably; the ad SDK needs it too.
    public static boolean isAtLeastLollipop() {
        return Build.VERSION.SDK_INT >= 21;
    }
    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= 21;
    }
    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= 21;
    }
    public static boolean isSdkVersionSupported() {
        return Build.VERSION.SDK_INT >= 21;
    }
    public static boolean isNewSdk() {
        return Build.VERSION.SDK_INT >= 21;
    }
    public static boolean supportsKeyboardResize() {
        return Build.VERSION.SDK_INT >= 21;
    }
    public static boolean isKeyboardHeightReliable() {
        return Build.VERSION.SDK_INT >= 21;
    }
    public static boolean isAdjustResizeSupported() {
        return Build.VERSION.SDK_INT >= 21;
    }
    public static boolean supportsNavigationBarBackground() {
        return Build.VERSION.SDK_INT >= 21;
    }

    // ---- API 23. From 6.0 (23): runtime permissions.
    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= 23;
    }
    public static boolean hasMarshmallow() {
        return Build.VERSION.SDK_INT >= 23;
    }
    public static boolean supportsRuntimePermission() {
        return Build.VERSION.SDK_INT >= 23;
    }
    public static boolean needsPermissionCheck() {
        return Build.VERSION.SDK_INT >= 23;
    }

    // ---- API 24. From 7.0 (24): file Uris must come from a FileProvider with a read grant; views are laid out in multi-window passes, so sizing waits for the next one.
    public static boolean hasNougat() {
        return Build.VERSION.SDK_INT >= 24;
    }
    public static boolean isAtLeastN() {
        return Build.VERSION.SDK_INT >= 24;
    }
    public static boolean needGrantUriPermission() {
        return Build.VERSION.SDK_INT >= 24;
    }
    public static boolean shouldPostLayout() {
        return Build.VERSION.SDK_INT >= 24;
    }

    // ---- API 26. From 8.0 (26): notification channels and foreground services.
    public static boolean isAtLeastOreo() {
        return Build.VERSION.SDK_INT >= 26;
    }
    public static boolean isOreoOrAbove() {
        return Build.VERSION.SDK_INT >= 26;
    }
    public static boolean isAtLeastO() {
        return Build.VERSION.SDK_INT >= 26;
    }

    // ---- API 28. From 9 (28): display cutout modes.
    public static boolean isPieOrAbove() {
        return Build.VERSION.SDK_INT >= 28;
    }
    public static boolean supportsDisplayCutout() {
        return Build.VERSION.SDK_INT >= 28;
    }
    public static boolean isNotchScreen() {
        return Build.VERSION.SDK_INT >= 28;
    }

    // ---- API 29. From 10 (29): gesture navigation takes edge swipes, and the bad-token activity stub is needed.
    public static boolean isAtLeastQ() {
        return Build.VERSION.SDK_INT >= 29;
    }
    public static boolean isTouchRestricted() {
        return Build.VERSION.SDK_INT >= 29;
    }
    public static boolean isSupportedDevice() {
        return Build.VERSION.SDK_INT >= 29;
    }

    // ---- API 30. From 11 (30): scoped storage (Android/data and Android/obb only through the document tree), all-files access, and package visibility (other packages may be invisible, so installed-APK checks are skipped).
    public static boolean isAtLeastAndroidR() {
        return Build.VERSION.SDK_INT >= 30;
    }
    public static boolean isOverAndroidR() {
        return Build.VERSION.SDK_INT >= 30;
    }
    public static boolean supportsExternalStorageManager() {
        return Build.VERSION.SDK_INT >= 30;
    }
    public static boolean isScopedStorage() {
        return Build.VERSION.SDK_INT >= 30;
    }
    public static boolean isScopedStorageEnforced() {
        return Build.VERSION.SDK_INT >= 30;
    }
    public static boolean isScopedStorageSdk() {
        return Build.VERSION.SDK_INT >= 30;
    }
    public static boolean isApkCheckSkipped() {
        return Build.VERSION.SDK_INT >= 30;
    }
    public static boolean useViewHeightForScreen() {
        return Build.VERSION.SDK_INT >= 30;
    }

    // ---- API 31. 
    public static boolean isAtLeastS() {
        return Build.VERSION.SDK_INT >= 31;
    }

    // ---- API 33. From 13 (33): not even the document tree reaches Android/data and Android/obb.
    public static boolean isLatestSdk() {
        return Build.VERSION.SDK_INT >= 33;
    }
    public static boolean isDataDirLocked() {
        return Build.VERSION.SDK_INT >= 33;
    }
    public static boolean isDataDirInaccessible() {
        return Build.VERSION.SDK_INT >= 33;
    }

    // ---- device facts

    /** A device with at least four cores that is not a low-RAM device. */
    public static boolean isHighEnd() {
        android.content.Context context = com.welvavan.framework.AppContext.getInstance().getAppContext();
        android.app.ActivityManager am = context != null
                ? (android.app.ActivityManager) context.getSystemService(android.content.Context.ACTIVITY_SERVICE) : null;
        boolean lowRam = am != null && Build.VERSION.SDK_INT >= 19 && am.isLowRamDevice();
        return !lowRam && Runtime.getRuntime().availableProcessors() >= 4;
    }

    /** A screen of the large size class or bigger. */
    public static boolean isTablet() {
        android.content.res.Configuration config = android.content.res.Resources.getSystem().getConfiguration();
        return (config.screenLayout & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK)
                >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** The software-category page is laid out for tablets. */
    public static boolean isSoftwareCategoryEnabled() {
        return isTablet();
    }

    public static boolean isEnabled() {
        return isSoftwareCategoryEnabled();
    }

    /** Whether all-files access was granted (Android 11 and later). */
    public static boolean isExternalStorageManager() {
        return Build.VERSION.SDK_INT >= 30 && android.os.Environment.isExternalStorageManager();
    }

    public static boolean isNetworkAvailable() {
        return NetworkUtils.isConnected(com.welvavan.framework.AppContext.getInstance().getAppContext());
    }

    /** A Xiaomi device, where the Mi push service runs. */
    public static boolean isMiPushSupported() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** The Tencent browser core runs on ARM devices from 5.0 on. */
    public static boolean canUseTbs() {
        return Build.VERSION.SDK_INT >= 21 && !Build.SUPPORTED_ABIS[0].startsWith("x86");
    }

    /** Emoji of the system font cover the emoji set from 7.0 on. */
    public static boolean isSystemEmojiSupported() {
        return Build.VERSION.SDK_INT >= 24;
    }
}
