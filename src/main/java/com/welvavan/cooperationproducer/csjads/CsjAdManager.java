/*
 * Wraps TTAdSdk setup in one process-wide instance that also exposes the ad ids as constants. init
 * and initWithCallback build a TTAdConfig from the app id, the app name and the AppContext debug
 * flag. They then call TTAdSdk.init and TTAdSdk.start and record the outcome in two flags and a
 * message. initialized turns true once an attempt is made, while initSuccess turns true only when
 * start reports success, so the two can differ.
 */
package com.welvavan.cooperationproducer.csjads;

import android.app.Application;

import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig;
import com.welvavan.AppBuildConfig;
import com.welvavan.HTApplication;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.logger.Logger;

public class CsjAdManager {

    private static final String logTag = "CsjManager";
    public static final boolean DEBUG = true;

    private static final String appId = "YOUR_CSJ_APP_ID";
    public static final String feedAdId = "YOUR_FEED_AD_ID";
    public static final String rewardAdId = "YOUR_REWARD_AD_ID"; ;
    private static final String interstitialAdId = "YOUR_INTERSTITIAL_AD_ID"; ;
    // app type 2 uses its own splash ad id
    public static final String splashAdId = (AppBuildConfig.appType == 2
            ?"YOUR_TOOL_SPLASH_AD_ID":"YOUR_SPLASH_AD_ID");
    public static final String bannerAdId = "YOUR_REWARD_AD_ID";
    /**
     * Every init attempt sets this, whatever the outcome, so later calls end at the early exit.
     */
    private boolean initialized = false;
    private boolean initSuccess = false;
    /**
     * Preset text reported for an unsupported device or a thrown error; a start failure replaces
     * it with the SDK's code and message.
     */
    private String initErrorMessage = "当前手机系统版本较低，不支持播放广告";

    /**
     * Mediation is switched on and SDK notifications are off.
     */
    private static TTAdConfig buildConfig() {
        return new TTAdConfig.Builder()
                .appId(CsjAdManager.getAppId())
                .appName(HTApplication.getAppName())
                .allowShowNotify(false)
                .debug(AppContext.getInstance().isDebuggable())
                .useMediation(true)
                .build();
    }

    public static TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }

    private static String getAppId() {
        return appId;
    }

    private static class InstanceHolder {
        private static CsjAdManager instance = new CsjAdManager();
    }

    public static CsjAdManager getInstance() {
        return CsjAdManager.InstanceHolder.instance;
    }

    public static String getFeedAdId() {
        return feedAdId;
    }

    public static String getRewardAdId() {
        return rewardAdId;
    }

    /**
     * Every override returns the superclass answer, and the nested MediationPrivacyConfig does the
     * same, so each privacy setting stays at its TTCustomController default.
     */
    private static TTCustomController createCustomController() {
        return new TTCustomController() {

            @Override
            public boolean isCanUsePermissionRecordAudio() {
                return super.isCanUsePermissionRecordAudio();
            }

            @Override
            public String getDevOaid() {
                return super.getDevOaid();
            }

            @Override
            public boolean isCanUseWriteExternal() {
                return super.isCanUseWriteExternal();
            }

            @Override
            public String getMacAddress() {
                return super.getMacAddress();
            }

            @Override
            public boolean isCanUseAndroidId() {
                return super.isCanUseAndroidId();
            }

            @Override
            public String getAndroidId() {
                return super.getAndroidId();
            }

            @Override
            public boolean isCanUseWifiState() {
                return super.isCanUseWifiState();
            }

            @Override
            public MediationPrivacyConfig getMediationPrivacyConfig() {
                return new MediationPrivacyConfig() {
                    @Override
                    public boolean isLimitPersonalAds() {
                        return super.isLimitPersonalAds();
                    }
                    @Override
                    public boolean isProgrammaticRecommend() {
                        return super.isProgrammaticRecommend();
                    }
                };
            }
        };
    }

    public String getInitErrorMessage() {
        return initErrorMessage;
    }

    public void init(Application app) {
        initWithCallback(app, null);
    }

    /**
     * The callback may be null. When one is given, it gets fail(-1, initErrorMessage) for the
     * early exit or a thrown error, and otherwise whatever start reports.
     */
    public void initWithCallback(Application app, @Nullable TTAdSdk.Callback cb) {
        // a repeated call or an unsupported device reports failure to the callback
        if (initialized || !DeviceUtils.isSdkVersionSupported()) {
            // Set here as well, so isInitialized reads true even when the SDK was never called.
            initialized = true;
            if (cb != null) {
                cb.fail(-1, initErrorMessage);
            }
            return;
        }

        try {
            // init has to come before start; if it throws, start never runs and the catch below
            // reports failure.
            TTAdSdk.init(app, buildConfig());

            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void fail(int code, String msg) {
                    Logger.info(logTag, "fail:  code = " + code + " msg = " + msg);
                    // For code 4000 and msg timeout this stores the prefix followed by 4000,
                    // timeout, which getInitErrorMessage and getStatus return afterwards.
                    initErrorMessage = "错误码: " + code + ", " + msg;
                    initSuccess = false;
                    if (cb != null) {
                        cb.fail(code, msg);
                    }
                }

                @Override
                public void success() {
                    Logger.info(logTag, "success");
                    initSuccess = true;
                    if (cb != null) {
                        cb.success();
                    }
                }
            });
        } catch (Throwable t) {
            // Errors as well as exceptions land here; initSuccess is cleared and the callback, if
            // any, gets the current message instead of the throwable propagating.
            initSuccess = false;
            if (cb != null) {
                cb.fail(-1, initErrorMessage);
            }
        }

        // Reached after both the normal path and the caught path.
        initialized = true;
    }

    /**
     * False until start reports success, and a failure report sets it back to false.
     */
    public boolean isInitSuccess() {
        return initSuccess;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void init(Application app, @Nullable TTAdSdk.Callback cb) {
        initWithCallback(app, cb);
    }

    public boolean isInitStarted() {
        return initialized;
    }

    public boolean isReady() {
        return initSuccess;
    }

    public String getStatus() {
        return initErrorMessage;
    }

    private CsjAdManager() {
    }

}
