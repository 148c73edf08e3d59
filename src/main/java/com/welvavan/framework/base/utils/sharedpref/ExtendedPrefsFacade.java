package com.welvavan.framework.base.utils.sharedpref;

import android.content.Context;

/**
 * A named preference file of the context, used directly (not through a subclass).
 */
public class ExtendedPrefsFacade extends PrefsFacade {

    public ExtendedPrefsFacade(Context context, String name, int mode) {
        super(context, name, mode);
    }
}
