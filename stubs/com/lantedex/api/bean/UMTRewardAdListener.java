// Stand-in for the UMT ad SDK (com.lantedex), which no registry serves: an ad service, not rebuilt.
package com.lantedex.api.bean;

public interface UMTRewardAdListener {
    void onAdLoaded(UMTRewardAd ad);

    void onAdStart(UMTAdSession<UMTRewardAd> session);

    void onAdShow(UMTRewardAd ad);

    void onAdClick(UMTRewardAd ad);

    void onAdDismiss(UMTRewardAd ad);

    void onError(UMTErrorInfo error);

    void onVideoPlayStart();

    void onVideoPlayError(UMTErrorInfo error);

    void onVideoPlayComplete();

    void onVideoSkip();

    void onRewardVerify();
}
