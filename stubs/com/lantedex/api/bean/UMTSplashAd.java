// Stand-in for the UMT ad SDK (com.lantedex), which no registry serves: an ad service, not rebuilt.
package com.lantedex.api.bean;

import android.view.ViewGroup;

public interface UMTSplashAd {
    UMTAdnInfo getAdnInfo();

    AdnReadyStatus isValid();

    String getRequestId();

    void show(ViewGroup container);

    void destroy();
}
