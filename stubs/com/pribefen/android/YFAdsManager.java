// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
// Init keeps the config and starts watching the app's activities.
package com.pribefen.android;

import android.app.Application;

import com.pribefen.android.lifecycle.LifecycleObserver;

public class YFAdsManager {

    private static final YFAdsManager INSTANCE = new YFAdsManager();
    private YFAdsConfig config;
    private Application application;

    public static YFAdsManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application, YFAdsConfig config) {
        if (application == null || config == null) throw new IllegalArgumentException("application and config are required");
        this.application = application;
        this.config = config;
        LifecycleObserver.getInstance().attach(application);
    }

    public YFAdsConfig getYFAdsConfig() {
        return config;
    }

    public Application getApplication() {
        return application;
    }
}
