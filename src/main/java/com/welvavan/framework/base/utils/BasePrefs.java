package com.welvavan.framework.base.utils;

import android.content.SharedPreferences;

/**
 * Base of the app's preference files: a SharedPref over the given preferences.
 */
public class BasePrefs extends SharedPref {

    public BasePrefs(SharedPreferences pref) {
        super(pref);
    }
}
