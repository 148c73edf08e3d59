// Stand-in for the Pangle (CSJ) ad SDK, which no registry serves: an ad service, not rebuilt.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative() {
            @Override
            public void loadSplashAd(AdSlot adSlot, final CSJSplashAdListener listener, int timeout) {
                TTAdSdk.MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSplashLoadFail(new CSJAdError(TTAdNative.ERROR_NO_AD, "no ad filled"));
                    }
                });
            }

            @Override
            public void loadRewardVideoAd(AdSlot adSlot, final RewardVideoAdListener listener) {
                TTAdSdk.MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(TTAdNative.ERROR_NO_AD, "no ad filled");
                    }
                });
            }
        };
    }
}
