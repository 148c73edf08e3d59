package com.welvavan.framework.base.utils.sharedpref;

import android.content.Context;

import com.welvavan.framework.base.utils.SharedPref;

/**
 * A named preference file of the context (Context.getSharedPreferences(name, mode)).
 */
public class PrefsFacade extends SharedPref {

    public PrefsFacade(Context context, String name, int mode) {
        super(context.getSharedPreferences(name, mode));
    }
}
