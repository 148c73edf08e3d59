/*
 * Holds one Activity in a static field that any code can set or read; it stays null until set.
 */
package com.welvavan.ui.home;

import android.app.Activity;

public class HomeActivityHolder {

    private static Activity currentActivity;

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(Activity currentActivity) {
        HomeActivityHolder.currentActivity = currentActivity;
    }
}
