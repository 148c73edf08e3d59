package com.welvavan.widget;

import android.app.Activity;

/**
 * The status bar reset of StatusBarUtils under this name.
 */
public class ActivityHelper {

    private ActivityHelper() {
    }

    public static void resetStatusBar(Activity activity) {
        StatusBarUtils.resetStatusBar(activity);
    }
}
