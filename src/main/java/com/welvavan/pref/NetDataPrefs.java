/*
 * Lazily builds one shared BasePrefs wrapper around the private "netData" SharedPreferences file
 * of the app context.
 */
package com.welvavan.pref;

import android.content.SharedPreferences;

import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.utils.BasePrefs;

public class NetDataPrefs extends BasePrefs {
    private static final String PREF_NAME = "netData";

    private static NetDataPrefs instance;

    /**
     * Public, so callers can also build instances beside the shared one.
     */
    public NetDataPrefs(SharedPreferences pref) {
        super(pref);
    }

    /**
     * Synchronized on the class, so concurrent first calls create a single shared instance.
     */
    public synchronized static NetDataPrefs getInstance() {
        if (instance == null) {
            SharedPreferences pref = AppContext.getInstance().getAppContext().getSharedPreferences(PREF_NAME, PrefConstants.MODE_PRIVATE);
            instance = new NetDataPrefs(pref);
        }

        return instance;
    }

}
