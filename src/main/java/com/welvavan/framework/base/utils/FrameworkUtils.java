package com.welvavan.framework.base.utils;

import android.os.Build;

/**
 * Framework feature checks.
 */
public class FrameworkUtils {

    /** android.os.Trace sections exist from Android 4.3. */
    public static boolean isTraceEnabled() {
        return Build.VERSION.SDK_INT >= 18;
    }
}
