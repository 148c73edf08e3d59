/*
 * Keeps a weak reference to the Activity that callers last set, so other code can reach it without
 * keeping it alive.
 */
package com.welvavan.manager;

import android.app.Activity;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public class CurrentActivityManager {

    private static class InstanceHolder {
        private static CurrentActivityManager instance = new CurrentActivityManager();
    }

    public static CurrentActivityManager getInstance() {
        return InstanceHolder.instance;
    }

    private WeakReference<Activity> activityRef;

    private CurrentActivityManager() {
    }

    @Nullable
    public Activity getActivity() {
        // Null when nothing was set or the Activity has been garbage collected.
        return activityRef != null ? activityRef.get() : null;
    }

    public void setActivity(Activity activity) {
        // Replaces the previous reference; passing null makes getActivity return null.
        activityRef = new WeakReference<>(activity);
    }
}
