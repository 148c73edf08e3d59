// Stand-in for the UMT ad SDK (com.lantedex), which no registry serves: an ad service, not rebuilt.
package com.lantedex.api.bean;

public interface UMTSplashAdListener {
    void onAdLoaded(UMTSplashAd ad);

    void onAdStart(UMTAdSession<UMTSplashAd> session);

    void onAdShow(UMTSplashAd ad);

    void onAdClick(UMTSplashAd ad);

    void onAdDismiss(UMTSplashAd ad);

    void onError(UMTErrorInfo error);

    void onShowError(UMTErrorInfo error);
}
