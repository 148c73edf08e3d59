package com.welvavan.pref;

import android.preference.PreferenceManager;

import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.utils.SharedPref;

/**
 * The app's default shared preferences (those a preference screen writes).
 */
public class Prefs {

    private static SharedPref defaultPrefs;

    public static synchronized SharedPref getDefault() {
        if (defaultPrefs == null) {
            defaultPrefs = new SharedPref(PreferenceManager.getDefaultSharedPreferences(
                    AppContext.getInstance().getAppContext()));
        }
        return defaultPrefs;
    }
}
