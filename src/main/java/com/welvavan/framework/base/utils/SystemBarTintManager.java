package com.welvavan.framework.base.utils;

import android.app.Activity;

/**
 * The status bar tint of com.system.util.SystemBarTintManager.
 */
public class SystemBarTintManager extends com.system.util.SystemBarTintManager {

    public SystemBarTintManager(Activity activity) {
        super(activity);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        setStatusBarEnabled(enabled);
    }
}
