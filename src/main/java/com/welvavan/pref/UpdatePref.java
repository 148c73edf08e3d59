/*
 * Lazily built singleton preferences store named update, with a private constructor so getInstance
 * is the only entry point.
 */
package com.welvavan.pref;

import android.content.Context;

import androidx.annotation.NonNull;

import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.utils.sharedpref.PrefsFacade;

public class UpdatePref extends PrefsFacade {
    private static UpdatePref instance;
    private static final String updateName = "update";

    private UpdatePref(@NonNull Context context, @NonNull String prefName, int mode) {
        super(context, prefName, mode);
    }

    /**
     * 获取单例
     */
    public static synchronized UpdatePref getInstance() {
        // The synchronized check-and-create yields one instance even when the first calls come
        // from several threads.
        if (instance == null) {
            instance = new UpdatePref(AppContext.getInstance().getAppContext(), updateName, 0);
        }
        return instance;
    }
}
