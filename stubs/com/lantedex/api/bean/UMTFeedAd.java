// Stand-in for the UMT ad SDK (com.lantedex), which no registry serves: an ad service, not rebuilt.
package com.lantedex.api.bean;

import android.content.Context;

import com.lantedex.feed.api.UMTFeedAdView;

public interface UMTFeedAd {
    UMTAdnInfo getAdnInfo();

    AdnReadyStatus isValid();

    String getRequestId();

    UMTFeedMaterial getMaterial();

    void setFeedEventListener(UMTFeedEventListener listener);

    void setFeedVideoAdListener(UMTFeedVideoAdListener listener);

    void render();

    void register(Context context, UMTFeedAdView adView, UMTFeedExtraInfo extraInfo);

    void destroy();
}
