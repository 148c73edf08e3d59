/*
 * Adapts the SDK's rewarded video ad to the framework's RewardCustomAdapter. doLoadAD initializes
 * the SDK and on success startLoadAD requests an ad with only a slot id. The listener stores the
 * loaded ad and its eCPM, reports success and the cached state, maps exposure, click, close,
 * playback errors and completion onto the base class handlers, and on onRewardVerify reports the
 * reward event and passes a reward object to handleReward. doShowAD shows the stored ad on an
 * activity, and doDestroy releases it.
 */
package com.pribefen.ads.chanel.in4;

import android.app.Activity;
import android.content.Context;

import com.lantedex.UMTSDK;
import com.lantedex.api.UMTAdConfig;
import com.lantedex.api.bean.UMTAdSession;
import com.lantedex.api.bean.UMTErrorInfo;
import com.lantedex.api.bean.UMTRewardAd;
import com.lantedex.api.bean.UMTRewardAdListener;
import com.pribefen.ads.chanel.in4.utils.In4Util;
import com.pribefen.android.core.reward.YFRewardServerCallBackInf;
import com.pribefen.android.core.reward.YFRewardVideoSetting;
import com.pribefen.android.custom.RewardCustomAdapter;
import com.pribefen.android.model.AdSource;
import com.pribefen.android.model.YFAdError;
import com.pribefen.android.utils.InitUtils;
import com.pribefen.android.utils.YFAdsConst;
import com.pribefen.android.utils.YFLog;

public class In4RewardVideoAdapter extends RewardCustomAdapter {
    /**
     * Set only by onAdLoaded with a non-null ad and cleared by release; show, getAdReqId and
     * release all check it for null.
     */
    private UMTRewardAd rewardAd;
    public In4RewardVideoAdapter(YFRewardVideoSetting res) {
        super(res);
    }

    @Override
    public void doLoadAD(Context context) {
        // Success starts loading with getContext() instead of the context argument; init failure
        // is reported as code 9916.
        In4Util.initSDK(tag, sdkSupplier, getContext(), getInitBean(), new InitUtils.InitListener() {
            @Override
            public void success() {
                startLoadAD(getContext());
            }

            @Override
            public void fail(String module_id, String msg) {
                YFLog.error(tag + " onNoAd msg:" + module_id + "_" + msg);
                handleFailed(YFAdError.parseErr("9916"));
            }
        });
        // Called once initSDK returns, whether or not the init listener has already fired.
        sendInterruptMsg();
    }

    @Override
    public void startLoadAD(Context mContext) {
        // No width or height is set; the request carries only the slot id.
        UMTAdConfig config = new UMTAdConfig.Builder()
                .setSlotId(getPotID()).build();
        UMTSDK.createAdLoader().loadRewardAd(mContext, config, new UMTRewardAdListener() {
            /** 物料素材缓存完成*/
            @Override
            public void onAdLoaded(UMTRewardAd ad) {

                YFLog.debug("onLoadAdSuccess");
                // Success is reported even when ad is null, in which case rewardAd keeps any
                // earlier value.
                if (ad != null) {
                    rewardAd = ad;
                    if (rewardAd.getAdnInfo() != null) setEcpm(rewardAd.getAdnInfo().getEcpm());
                }
                // Load success, the cached flag and handleCached are reported together in this one
                // callback, in that order.
                handleSucceed();
                setVideoCached(true);
                handleCached();
            }
            /** 广告展示*/
            @Override
            public void onAdShow(UMTRewardAd ad) {
                YFLog.debug("onAdShow");
                handleExposure();
            }
            /** 广告点击*/
            @Override
            public void onAdClick(UMTRewardAd ad) {

                YFLog.debug("onAdClick");
                handleClick();
            }
            /** 广告关闭*/
            @Override
            public void onAdDismiss(UMTRewardAd ad) {
                YFLog.debug("onAdDismiss");
                handleClose();
            }
            /** 播放开始 */
            @Override
            public void onAdStart(UMTAdSession<UMTRewardAd> session) {
            }
            /** 物料素材缓存失败*/
            @Override
            public void onError(UMTErrorInfo error) {
                // An exception from a null error or its getters is only logged, so handleFailed is
                // then not reached.
                try {
                    YFLog.debug("onLoadAdFail " + error.getCode() + "|" + error.getMsg());
                    handleFailed(YFAdError.parseErr(error.getCode(), error.getMsg()));
                } catch (Exception e) {
                    YFLog.error(tag + " onError:" + e.getMessage());
                }
            }

           /**  视频播放错误*/
            @Override
            public void onVideoPlayError(UMTErrorInfo error) {
                // A playback error goes to the argument-free handleShowFailed, guarded like
                // onError.
                try {
                    YFLog.debug("onVideoPlayError " + error.getCode() + "|" + error.getMsg());
                    handleShowFailed();
                } catch (Exception e) {
                    YFLog.error(tag + " onError:" + e.getMessage());
                }
            }
            /** 视频播放完成*/
            @Override
            public void onVideoPlayComplete() {
                YFLog.debug("onVideoPlayComplete");
                handleVideoComplete();
            }
            /** 激励达成*/
            @Override
            public void onRewardVerify() {
                YFLog.debug("onRewardVerify");
                // Reports the SDK reward event, then builds a RewardInf with this channel, adds
                // the app extra when rewardSetting exists, wraps it in YFRewardServerCallBackInf
                // and hands it to handleReward; an exception at any step is logged and
                // handleReward may not run.
                try {
                    reportSdk(YFAdsConst.ReportETypeValue.SDK_REWARD.getValue());
                    YFRewardServerCallBackInf.RewardInf rewardInf = new YFRewardServerCallBackInf.RewardInf(AdSource.IN4.getChannel());
                    if (rewardSetting != null) rewardInf.setAppExtra(rewardSetting.getAppExtra());
                    YFRewardServerCallBackInf inf = new YFRewardServerCallBackInf();
                    inf.rewardInf = rewardInf;
                    handleReward(inf);
                } catch (Exception e) {
                    YFLog.error(tag + " onRewardVerify:" + e.getMessage());
                }
            }
            /** 跳过播放*/
            @Override
            public void onVideoSkip() {
                // Skip and play-start events are only logged and reach no base class handler.
                YFLog.debug("onVideoSkip");
            }
            /** 播放开始*/
            @Override
            public void onVideoPlayStart() {
                YFLog.debug("onVideoPlayStart");
            }

        });
    }

    @Override
    public void doShowAD(Activity activity) {
        // The base doShowAD runs before the stored ad is shown.
        super.doShowAD(activity);
        showTemplateADs(activity);
    }

    private void showTemplateADs(Activity activity) {
        // Shows only with a loaded ad and a live, not-finishing activity; otherwise
        // handleShowFailed gets a message naming the failed check.
        if (rewardAd != null) {
            if (activity != null && !activity.isFinishing()) {
                rewardAd.show(activity);
            } else {
                handleShowFailed(tag + " activity is null");
            }
        } else {
            handleShowFailed(tag + " interstitialAd is null");
        }
    }

    @Override
    public void doDestroy() {
        super.doDestroy();
        // The ad is released after the base destroy; this adapter does not override closeAds, so
        // closing alone does not destroy it.
        release("doDestroy");
    }

    @Override
    public int getAdnId() {
        return AdSource.IN4.channel;
    }

    @Override
    public String getAdReqId(int ad_type) {
        // Returns an empty string before a successful load or after release.
        if (rewardAd != null) {
            return rewardAd.getRequestId();
        }
        return "";
    }

    private void release(String methodName) {
        // Exceptions from destroy are logged with the caller's name and not rethrown, leaving
        // rewardAd set if destroy throws.
        try {
            if (rewardAd != null) {
                rewardAd.destroy();
                rewardAd = null;
            }
        } catch (Exception exception) {
            YFLog.error(tag + methodName + exception.getMessage());
        }
    }
}
