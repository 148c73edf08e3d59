// Stand-in for the UMT ad SDK (com.lantedex), which no registry serves: an ad service, not rebuilt. Init
// succeeds once an app id is set; every ad request then reports that no ad filled.
package com.lantedex;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lantedex.api.UMTAdConfig;
import com.lantedex.api.bean.UMTErrorInfo;
import com.lantedex.api.bean.UMTFeedAdListener;
import com.lantedex.api.bean.UMTInterstitialAdListener;
import com.lantedex.api.bean.UMTRewardAdListener;
import com.lantedex.api.bean.UMTSplashAdListener;
import com.lantedex.api.init.UMTInitCallBack;
import com.lantedex.api.init.UMTInitConfig;

public final class UMTSDK {

    public static final int ERROR_NO_AD = 300404;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static UMTInitConfig sInitConfig;

    private UMTSDK() {
    }

    public static String getSdkVersion() {
        return "4.1.2.11";
    }

    public static void setInitConfig(Context context, UMTInitConfig config) {
        sInitConfig = config;
    }

    public static void init(final UMTInitCallBack callBack) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (sInitConfig == null || TextUtils.isEmpty(sInitConfig.appId)) callBack.onFail(100001, "app id not set");
                else callBack.onSucc();
            }
        });
    }

    public static AdLoader createAdLoader() {
        return new AdLoader();
    }

    /** Loads ads; none ever fills, and each listener hears so on the main thread. */
    public static final class AdLoader {

        private static UMTErrorInfo noAd(UMTAdConfig config) {
            return new UMTErrorInfo(ERROR_NO_AD, "no ad filled for slot " + config.slotId);
        }

        public void loadSplashAd(Activity activity, final UMTAdConfig config, final UMTSplashAdListener listener) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(noAd(config));
                }
            });
        }

        public void loadRewardAd(Context context, final UMTAdConfig config, final UMTRewardAdListener listener) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(noAd(config));
                }
            });
        }

        public void loadInterstitialAd(Context context, final UMTAdConfig config, final UMTInterstitialAdListener listener) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(noAd(config));
                }
            });
        }

        public void loadFeedAd(Context context, final UMTAdConfig config, final UMTFeedAdListener listener) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(noAd(config));
                }
            });
        }
    }
}
