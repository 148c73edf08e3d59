package com.welvavan.framework.base.utils;

import android.os.Build;

/**
 * API level checks.
 */
public class SdkVersionUtils {

    public static boolean isHoneycombOrAbove() {
        return Build.VERSION.SDK_INT >= 11;
    }

    public static boolean isMarshmallowOrAbove() {
        return Build.VERSION.SDK_INT >= 23;
    }
}
