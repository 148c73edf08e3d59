// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
package com.pribefen.android.libs.utils;

import android.app.Activity;

import com.pribefen.android.lifecycle.LifecycleObserver;

public final class ActivityUtils {

    private ActivityUtils() {
    }

    /** The activity most recently resumed and not yet destroyed. */
    public static Activity getTopActivity() {
        return LifecycleObserver.getInstance().getTopActivity();
    }
}
