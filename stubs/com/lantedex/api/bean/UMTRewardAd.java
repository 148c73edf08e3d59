// Stand-in for the UMT ad SDK (com.lantedex), which no registry serves: an ad service, not rebuilt.
package com.lantedex.api.bean;

import android.app.Activity;

public interface UMTRewardAd {
    UMTAdnInfo getAdnInfo();

    String getRequestId();

    void show(Activity activity);

    void destroy();
}
