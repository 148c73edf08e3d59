/*
 * Lazily builds one shared BasePrefs wrapper around the private "update" SharedPreferences file of
 * the app context.
 */
package com.welvavan.pref;

import android.content.SharedPreferences;

import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.utils.BasePrefs;

public class UpdatePrefs extends BasePrefs {

    private static final String PREF_NAME = "update";

    private static UpdatePrefs instance;

    private UpdatePrefs(SharedPreferences pref) {
        super(pref);
    }

    /**
     * Synchronized on the class, so concurrent first calls create one instance. The constructor is
     * private, so this is the only way to get one.
     */
    public synchronized static UpdatePrefs getInstance() {
        if (instance == null) {
            SharedPreferences pref = AppContext.getInstance().getAppContext().getSharedPreferences(PREF_NAME, PrefConstants.MODE_PRIVATE);
            instance = new UpdatePrefs(pref);
        }

        return instance;
    }
}
