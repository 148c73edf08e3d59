package com.welvavan.utils;

import android.app.Activity;

/**
 * Sets up a screen whose content must shrink above the soft keyboard (see WindowHeightAdjuster).
 */
public class ActivityUtils {

    public static void setupActivity(Activity activity) {
        WindowHeightAdjuster.attach(activity);
    }

    public static void setupWindow(Activity activity) {
        WindowHeightAdjuster.attach(activity);
    }
}
