package com.welvavan.widget;

import android.app.Activity;

/**
 * Brings an activity's status bar in line with its theme.
 */
public class ActivityThemeHelper {

    private ActivityThemeHelper() {
    }

    public static void apply(Activity activity) {
        StatusBarUtils.setupStatusBar(activity);
    }

    public static void applyTheme(Activity activity) {
        apply(activity);
    }
}
