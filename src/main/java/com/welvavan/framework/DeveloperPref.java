/*
 * Gives one shared preferences store named developer-pref, opened in mode 0 on the app context,
 * that can be reached only while AppContext reports developer mode.
 */
package com.welvavan.framework;

import android.content.Context;

import androidx.annotation.NonNull;

import com.welvavan.framework.base.utils.sharedpref.PrefsFacade;

public class DeveloperPref extends PrefsFacade {
    private static class Holder {

        public static DeveloperPref instance = new DeveloperPref(AppContext.getInstance().getContext(), "developer-pref", 0);
    }


    public static DeveloperPref getInstance() {
        // Outside developer mode this throws before Holder is touched, so the store is never
        // created.
        if (!AppContext.getInstance().isDeveloperMode()) {
            throw new IllegalStateException();
        }
        return Holder.instance;
    }

    private DeveloperPref(@NonNull Context context, @NonNull String name, int mode) {
        super(context, name, mode);
    }
}
