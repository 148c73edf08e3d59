/*
 * Adapts the UMTSDK splash ad to the SplashCustomAdapter flow. doLoadAD first initialises the SDK
 * through In4Util, and only on success does startLoadAD build a UMTAdConfig from the slot id and
 * dp size and request a splash ad. A failed init reports error 9916 instead. The loader's listener
 * keeps the loaded UMTSplashAd in splashAdManager, copies its eCPM and turns click, show, dismiss
 * and error callbacks into the base class's handle methods. doShowAD, isReady, getAdReqId and
 * doDestroy all read that shared field, so they act on the SDK ad only after onAdLoaded has stored
 * one.
 */
package com.pribefen.ads.chanel.in4;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.lantedex.UMTSDK;
import com.lantedex.api.UMTAdConfig;
import com.lantedex.api.bean.AdnReadyStatus;
import com.lantedex.api.bean.UMTAdSession;
import com.lantedex.api.bean.UMTAdnInfo;
import com.lantedex.api.bean.UMTErrorInfo;
import com.lantedex.api.bean.UMTSplashAd;
import com.lantedex.api.bean.UMTSplashAdListener;
import com.pribefen.ads.chanel.in4.utils.In4Util;
import com.pribefen.android.core.splash.YFSplashSetting;
import com.pribefen.android.custom.SplashCustomAdapter;
import com.pribefen.android.libs.utils.Util;
import com.pribefen.android.model.AdSource;
import com.pribefen.android.model.YFAdError;
import com.pribefen.android.utils.InitUtils;
import com.pribefen.android.utils.YFLog;

public class In4SplashAdapter extends SplashCustomAdapter {

    /**
     * Set only in onAdLoaded and cleared in doDestroy; while it is null, isReady falls back to the
     * base class and getAdReqId returns an empty string.
     */
    private UMTSplashAd splashAdManager;

    public In4SplashAdapter(YFSplashSetting splashSetting) {
        super(splashSetting);
    }

    @Override
    public void doDestroy() {
        YFLog.high(tag + "doDestroy");
        // Base cleanup runs before the SDK ad is destroyed, and nulling the field afterwards makes
        // later isReady and doShowAD calls treat the ad as absent.
        super.doDestroy();
        if (splashAdManager != null) {
            splashAdManager.destroy();
            splashAdManager = null;
        }
    }

    @Override
    public void doLoadAD(final Context context) {
        // Loading waits for the SDK init callback: startLoadAD runs only from success, while a
        // failed init is reported as error code 9916.
        In4Util.initSDK(tag, sdkSupplier, getContext(),
                getInitBean(), new InitUtils.InitListener() {
                    @Override
                    public void fail(String code, String msg) {
                        YFLog.error(tag + " onNoAd msg:" + code + "_" + msg);
                        handleFailed(YFAdError.parseErr("9916"));
                    }

                    @Override
                    public void success() {
                        startLoadAD(context);
                    }
                });
        // Runs right after the init request is made, whether or not either init callback has fired
        // yet.
        sendInterruptMsg();
    }

    @Override
    public void doShowAD(Activity activity, ViewGroup container) {
        // Called before the checks, so it runs even when showing fails below.
        handleShowApiInvoke();
        YFLog.high(tag + " doShowAD -- " + activity);
        // Showing needs both a live activity and a stored ad; a null splashAdManager, meaning no
        // ad was loaded or doDestroy cleared it, reports the same activity message.
        if (Util.isActivityDestroyed(activity) || splashAdManager == null) {
            handleShowFailed(tag + " activity is isActivityDestroyed");
            return;
        }
        splashAdManager.show(container);
    }

    @Override
    public String getAdReqId(int index) {
        // The index argument is ignored; the single stored ad supplies the request id.
        if (splashAdManager != null) {
            return splashAdManager.getRequestId();
        }
        return "";
    }

    @Override
    public int getAdnId() {
        return AdSource.IN4.getChannel();
    }

    @Override
    public boolean isReady() {
        // Once an ad is stored, readiness depends only on the SDK validity check equalling
        // ADN_READY.
        return splashAdManager != null ? splashAdManager.isValid() == AdnReadyStatus.ADN_READY : super.isReady();
    }

    @Override
    public void startLoadAD(Context context) {
        // Covers the case where the adapter was destroyed while SDK init was still pending.
        if (isDestroy || mSplashSetting == null) {
            YFLog.error(tag + " isDestroy or setting null");
            return;
        }
        // A context that is not an Activity reaches the loader as null.
        Activity activity = context instanceof Activity ? ((Activity) context) : null;
        try {
            // size[0] is used as the width and size[1] as the height, both in dp.
            int[] size = getSizeDp();
            YFLog.high(tag + " doLoadAD start -- ");
            UMTAdConfig umtAdConfig = new UMTAdConfig.Builder()
                    .setSlotId(getPotID())
                    .setWidth(size[0])
                    .setHeight(size[1])
                    .build();
            UMTSDK.createAdLoader().loadSplashAd(activity, umtAdConfig, new UMTSplashAdListener() {
                @Override
                public void onAdClick(UMTSplashAd umtSplashAd) {
                    YFLog.debug("onAdClick");
                    handleClick();
                }

                @Override
                public void onAdDismiss(UMTSplashAd umtSplashAd) {
                    YFLog.debug("onAdDismiss");
                    handleClose();
                }

                @Override
                public void onAdLoaded(UMTSplashAd umtSplashAd) {
                    YFLog.debug("onLoadAdSuccess");
                    // handleSucceed below still runs when the SDK passes null, leaving
                    // splashAdManager unset so isReady falls back to the base class.
                    if (umtSplashAd != null) {
                        splashAdManager = umtSplashAd;
                        UMTAdnInfo adnInfo = splashAdManager.getAdnInfo();
                        if (adnInfo != null) {
                            long ecpm = adnInfo.getEcpm();
                            setEcpm(ecpm);
                        }
                    }
                    handleSucceed();
                }

                @Override
                public void onAdShow(UMTSplashAd umtSplashAd) {
                    YFLog.debug("onAdShow");
                    handleExposure();
                }

                @Override
                public void onAdStart(UMTAdSession<UMTSplashAd> umtAdSession) {
                    YFLog.debug("onAdStart");
                }

                @Override
                public void onError(UMTErrorInfo umtErrorInfo) {
                    // Keeps exceptions raised while reading the error info or reporting it from
                    // escaping the SDK callback.
                    try {
                        YFLog.debug("onLoadAdFail " + umtErrorInfo.getCode() + "|" + umtErrorInfo.getMsg());
                        handleFailed(YFAdError.parseErr(umtErrorInfo.getCode(), umtErrorInfo.getMsg()));
                    } catch (Exception e) {
                        YFLog.error(tag + " onError:" + e.getMessage());
                    }
                }

                @Override
                public void onShowError(UMTErrorInfo umtErrorInfo) {
                    try {
                        YFLog.debug("showError " + umtErrorInfo.getCode() + "|" + umtErrorInfo.getMsg());
                        handleShowFailed();
                    } catch (Exception e) {
                        YFLog.error(tag + " onError:" + e.getMessage());
                    }
                }
            });
            YFLog.high(tag + " doLoadAD end -- ");
        } catch (Exception e) {
            // An exception while building the config or starting the load is only logged here, and
            // nothing is passed to handleFailed.
            YFLog.error(tag + " doLoadAD error:" + e.getMessage());
        }
    }
}
