package com.welvavan.widget;

import android.app.Activity;

/**
 * The status bar set-up of StatusBarUtils under this name.
 */
public class StatusBarHelper {

    private StatusBarHelper() {
    }

    public static void setup(Activity activity) {
        StatusBarUtils.setupStatusBar(activity);
    }
}
