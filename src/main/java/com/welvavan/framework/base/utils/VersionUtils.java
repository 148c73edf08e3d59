/*
 * Answers whether the running device's Android API level, read from Build.VERSION.SDK_INT, meets a
 * threshold. Each fixed-level method is a shorthand for isSdkAtLeast with that number, and
 * getSdkVersion exposes the level itself.
 */
package com.welvavan.framework.base.utils;

import android.os.Build;

public class VersionUtils {

    private static final String TAG = "AndroidVersion";


    /**
     * Like every fixed-level check here, this compares with >=, so it stays true on all later
     * levels.
     */
    public static boolean isSdkAtLeast8() {
        return Build.VERSION.SDK_INT >= 8;
    }

    public static boolean isSdkAtLeast9() {
        return Build.VERSION.SDK_INT >= 9;
    }

    public static boolean isSdkAtLeast10() {
        return Build.VERSION.SDK_INT >= 10;
    }

    public static boolean isSdkAtLeast11() {
        return Build.VERSION.SDK_INT >= 11;
    }

    public static boolean isSdkAtLeast12() {
        return Build.VERSION.SDK_INT >= 12;
    }

    public static boolean isSdkAtLeast14() {
        return Build.VERSION.SDK_INT >= 14;
    }

    public static boolean isSdkAtLeast15() {
        return Build.VERSION.SDK_INT >= 15;
    }

    public static boolean isSdkAtLeast16() {
        return Build.VERSION.SDK_INT >= 16;
    }

    public static boolean isSdkAtLeast17() {
        return Build.VERSION.SDK_INT >= 17;
    }

    public static boolean isSdkAtLeast18() {
        return Build.VERSION.SDK_INT >= 18;
    }

    public static boolean isSdkAtLeast19() {
        return Build.VERSION.SDK_INT >= 19;
    }

    public static boolean isSdkAtLeast20() {
        return Build.VERSION.SDK_INT >= 20;
    }

    public static boolean isSdkAtLeast21() {
        return Build.VERSION.SDK_INT >= 21;
    }

    public static boolean isSdkAtLeast22() {
        return Build.VERSION.SDK_INT >= 22;
    }

    public static boolean isSdkAtLeast23() {
        return Build.VERSION.SDK_INT >= 23;
    }

    public static boolean isSdkAtLeast24() {
        return Build.VERSION.SDK_INT >= 24;
    }

    public static boolean isSdkAtLeast25() {
        return Build.VERSION.SDK_INT >= 25;
    }

    public static boolean isSdkAtLeast26() {
        return Build.VERSION.SDK_INT >= 26;
    }

    public static boolean isSdkAtLeast28() {
        return Build.VERSION.SDK_INT >= 28;
    }


    /**
     * The comparison is inclusive: on a device at level 21, isSdkAtLeast(21) and isSdkAtLeast(20)
     * are true and isSdkAtLeast(22) is false.
     */
    public static boolean isSdkAtLeast(int level) {
        return Build.VERSION.SDK_INT >= level;
    }

    /**
     * This is also inclusive, so at level 21 both isSdkAtMost(21) and isSdkAtLeast(21) hold, and
     * the two checks overlap only at the exact level.
     */
    public static boolean isSdkAtMost(int level) {
        return Build.VERSION.SDK_INT <= level;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
