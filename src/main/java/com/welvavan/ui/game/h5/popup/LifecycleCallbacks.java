package com.welvavan.ui.game.h5.popup;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps a float window with the app while it is open: whenever another of the app's activities
 * comes to the front, the window moves onto it (show ignores the activity it is already on and
 * activities the window is filtered from).
 */
class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private final FloatWindowManager manager;

    LifecycleCallbacks(FloatWindowManager manager) {
        this.manager = manager;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        manager.show(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
