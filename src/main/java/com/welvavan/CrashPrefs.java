/*
 * Singleton store for the text of the most recent crash, kept under "latest-crash" in a private
 * "crash-pref" preferences file through BasePrefs helpers; callers set, read and clear it.
 */
package com.welvavan;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.utils.BasePrefs;

public class CrashPrefs extends BasePrefs {

    private CrashPrefs(SharedPreferences pref) {
        super(pref);
    }

    private static CrashPrefs instance;

    /**
     * Created lazily on the first call, which needs AppContext to already hold the app context;
     * synchronized so that concurrent first calls share one instance.
     */
    public static synchronized CrashPrefs getInstance() {
        if (instance == null) {
            SharedPreferences preferences = AppContext.getInstance().getAppContext().getSharedPreferences("crash-pref",
                    Context.MODE_PRIVATE);
            instance = new CrashPrefs(preferences);
        }
        return instance;
    }

    public void setLatestCrash(String crash) {
        putString("latest-crash", crash);
    }

    public String getLatestCrash() {
        String crash = getString("latest-crash");
        return crash;
    }

    public void clearLatestCrash() {
        remove("latest-crash");
    }
}
