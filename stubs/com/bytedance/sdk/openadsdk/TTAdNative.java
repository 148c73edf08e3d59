// Stand-in for the Pangle (CSJ) ad SDK, which no registry serves: an ad service, not rebuilt.
package com.bytedance.sdk.openadsdk;

public interface TTAdNative {

    int ERROR_NO_AD = 20001;

    interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    void loadSplashAd(AdSlot adSlot, CSJSplashAdListener listener, int timeout);

    void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener);
}
