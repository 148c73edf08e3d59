// Stand-in for the UMT ad SDK (com.lantedex), which no registry serves: an ad service, not rebuilt.
package com.lantedex.api.bean;

import java.util.List;

public interface UMTFeedAdListener {
    void onAdLoaded(List<UMTFeedAd> ads);

    void onAdStart(UMTFeedAdSession session);

    void onError(UMTErrorInfo error);
}
