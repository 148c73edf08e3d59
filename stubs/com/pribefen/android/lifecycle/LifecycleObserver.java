// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
// Watches the app's activities (once YFAdsManager.init hands it the Application) and tells the
// registered listeners; it also knows the top activity and whether the app is in the foreground.
package com.pribefen.android.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LifecycleObserver implements Application.ActivityLifecycleCallbacks {

    private static final LifecycleObserver INSTANCE = new LifecycleObserver();

    private final CopyOnWriteArrayList<LifecycleListener> listeners = new CopyOnWriteArrayList<>();
    private WeakReference<Activity> topActivity = new WeakReference<>(null);
    private Application application;
    private int startedCount;

    public static LifecycleObserver getInstance() {
        return INSTANCE;
    }

    public synchronized void attach(Application app) {
        if (application != null) return;
        application = app;
        app.registerActivityLifecycleCallbacks(this);
    }

    public void registerLifecycleListener(LifecycleListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void unRegisterLifecycleListener(LifecycleListener listener) {
        listeners.remove(listener);
    }

    public Activity getTopActivity() {
        return topActivity.get();
    }

    public boolean isForeground() {
        return startedCount > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        for (LifecycleListener l : listeners) l.onActivityCreated(activity, bundle);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount++ == 0) for (LifecycleListener l : listeners) l.onBackToForeground();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = new WeakReference<>(activity);
        for (LifecycleListener l : listeners) l.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (LifecycleListener l : listeners) l.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0 && --startedCount == 0) for (LifecycleListener l : listeners) l.onBackToBackground();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (topActivity.get() == activity) topActivity.clear();
        for (LifecycleListener l : listeners) l.onActivityDestroyed(activity);
    }
}
