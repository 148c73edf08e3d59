package com.welvavan.utils;

import android.app.Activity;

/**
 * Called at the end of a comment screen's onCreate: its content shrinks above the soft keyboard.
 */
public class ActivityHooks {

    public static void onCreate(Activity activity) {
        WindowHeightAdjuster.attach(activity);
    }
}
