package com.welvavan.framework.base.utils;

import android.os.Build;

/**
 * All checks read Build.VERSION.SDK_INT. VERSION_CODES values are compile-time constants inlined
 * by javac, so naming a newer code still runs on older devices.
 */
public class DeviceUtils2 {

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

}
