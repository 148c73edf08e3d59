package com.welvavan.framework.base.utils;

import android.os.Build;

/**
 * The system's API level.
 */
public class SdkUtils {

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isSdkAtLeast(int sdk) {
        return Build.VERSION.SDK_INT >= sdk;
    }
}
