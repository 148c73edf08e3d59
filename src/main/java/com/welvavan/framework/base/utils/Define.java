package com.welvavan.framework.base.utils;

import android.os.Build;

/**
 * API level checks of display features.
 */
public class Define {

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= 19;
    }

    /** Immersive full screen (hidden system bars that come back on a swipe) exists from Android 4.4. */
    public static boolean isFullScreenSupported() {
        return isKitKatOrLater();
    }
}
