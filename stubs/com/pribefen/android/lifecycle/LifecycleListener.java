// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
package com.pribefen.android.lifecycle;

import android.app.Activity;
import android.os.Bundle;

public interface LifecycleListener {
    void onBackToForeground();

    void onBackToBackground();

    void onActivityCreated(Activity activity, Bundle bundle);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityDestroyed(Activity activity);
}
