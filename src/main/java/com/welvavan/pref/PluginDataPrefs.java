/*
 * Lazily builds one shared BasePrefs wrapper around the "pluginData" SharedPreferences file, taken
 * from the ParallelCore context rather than AppContext.
 */
package com.welvavan.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvavan.framework.base.utils.BasePrefs;
import com.welvavan.parallel.client.core.ParallelCore;

public class PluginDataPrefs extends BasePrefs {
    private static final String PREF_NAME = "pluginData";

    private static PluginDataPrefs instance;

    public PluginDataPrefs(SharedPreferences pref) {
        super(pref);
    }

    public synchronized static PluginDataPrefs getInstance() {
        if (instance == null) {
            // MODE_MULTI_PROCESS makes the platform recheck the file for changes written by other
            // processes, even after it is loaded here.
            SharedPreferences pref = ParallelCore.get().getContext().getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
            instance = new PluginDataPrefs(pref);
        }

        return instance;
    }

}
