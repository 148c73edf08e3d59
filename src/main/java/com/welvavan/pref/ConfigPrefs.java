/*
 * Lazily builds one BasePrefs wrapper around the "config" SharedPreferences file of the app
 * context, opened in private mode. It also declares two key constants for callers.
 */
package com.welvavan.pref;

import android.content.SharedPreferences;

import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.utils.BasePrefs;

public class ConfigPrefs extends BasePrefs {

    private static final String PREF_NAME = "config";

    public static final String KEY_PUSH_TYPE = "push_type";
    public static final String KEY_INIT_PERMISSION_REQUEST = "init_permission_request";

    private static ConfigPrefs instance;

    private ConfigPrefs(SharedPreferences pref) {
        super(pref);
    }

    /**
     * Synchronized on the class, so concurrent first calls create only one instance. AppContext
     * must already hold the app context when this is first called.
     */
    public synchronized static ConfigPrefs getInstance() {
        if (instance == null) {
            SharedPreferences pref = AppContext.getInstance().getAppContext().getSharedPreferences(PREF_NAME, PrefConstants.MODE_PRIVATE);
            instance = new ConfigPrefs(pref);
        }

        return instance;
    }

}
