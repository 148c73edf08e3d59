// Stand-in for the UMT ad SDK (com.lantedex), which no registry serves: an ad service, not rebuilt.
package com.lantedex.api.bean;

public interface UMTInterstitialAdListener {
    void onAdLoaded(UMTInterstitialAd ad);

    void onAdStart(UMTAdSession<UMTInterstitialAd> session);

    void onAdShow(UMTInterstitialAd ad);

    void onAdClick(UMTInterstitialAd ad);

    void onAdDismiss(UMTInterstitialAd ad);

    void onError(UMTErrorInfo error);

    void onShowError(UMTErrorInfo error);
}
