package com.welvavan.utils;

import android.app.Activity;
import android.content.Context;

/**
 * The status bar height, and the window set up so the input bar stays above the keyboard.
 */
public class StatusBarUtils {

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void setupStatusBar(Activity activity) {
        WindowHeightAdjuster.attach(activity);
    }
}
