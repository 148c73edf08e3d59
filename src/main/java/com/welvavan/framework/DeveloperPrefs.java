/*
 * Gives one shared preferences store for developer settings, saved in the private "developer-pref"
 * file and reachable only after AppContext is initialized.
 */
package com.welvavan.framework;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvavan.framework.base.utils.BasePrefs;

///
//开发者相关的preference
///
public class DeveloperPrefs extends BasePrefs {

    private DeveloperPrefs(SharedPreferences pref) {
        super(pref);
    }

    public static BasePrefs getInstance() {
        if (!AppContext.getInstance().isInitialized()) {
            throw new IllegalStateException();
        }
        return DeveloperPrefsHolder.INSTANCE;
    }

    /**
     * This holder class loads on first use, so the initialization check in getInstance runs before
     * the app context is read.
     */
    private static class DeveloperPrefsHolder {
        public static DeveloperPrefs INSTANCE =
                new DeveloperPrefs(AppContext.getInstance().getAppContext().getSharedPreferences("developer-pref", Context.MODE_PRIVATE));
    }
}
