/*
 * Wraps the SDK's interstitial ad in the framework's InterstitialCustomAdapter. doLoadAD
 * initializes the SDK through In4Util.initSDK, and on success startLoadAD checks the adapter state
 * before loadInterstitialAd requests an ad sized from the screen width. The SDK listener then
 * reports load, exposure, click, close and errors back through the base class handle methods. The
 * loaded ad is kept in interstitialAd, which doShowAD shows, getAdReqId reads, and release
 * destroys and clears when the ad is closed or the adapter is destroyed.
 */
package com.pribefen.ads.chanel.in4;

import android.app.Activity;
import android.content.Context;

import com.lantedex.UMTSDK;
import com.lantedex.api.UMTAdConfig;
import com.lantedex.api.bean.UMTAdSession;
import com.lantedex.api.bean.UMTErrorInfo;
import com.lantedex.api.bean.UMTInterstitialAd;
import com.lantedex.api.bean.UMTInterstitialAdListener;
import com.pribefen.ads.chanel.in4.utils.In4Util;
import com.pribefen.android.core.inter.YFInterstitialSetting;
import com.pribefen.android.custom.InterstitialCustomAdapter;
import com.pribefen.android.custom.view.AdBaseViewHolder;
import com.pribefen.android.model.AdSource;
import com.pribefen.android.model.TemplateConf;
import com.pribefen.android.model.YFAdError;
import com.pribefen.android.model.template.InterTemplateData;
import com.pribefen.android.utils.InitUtils;
import com.pribefen.android.utils.ScreenUtil;
import com.pribefen.android.utils.YFLog;

public class In4InterstitialAdapter extends InterstitialCustomAdapter {
    /**
     * Set only by onAdLoaded when the SDK passes a non-null ad, and reset to null by release; the
     * show, request-id and release paths all check it for null first.
     */
    private UMTInterstitialAd interstitialAd;

    public In4InterstitialAdapter(YFInterstitialSetting res) {
        super(res);
    }

    private void loadInterstitialAd(Context mContext) {
        int interstitialWith = (int) ScreenUtil.getScreenWidthDp(mContext);
        // Height is 1.5 times the width in integer arithmetic: a 360 dp width gives 360*3/2 = 540,
        // and 361 gives 1083/2 = 541 after truncation; the width itself is cast to int, dropping
        // any fraction.
        int interstitialHeight = interstitialWith * 3 / 2 ;
        // isClickClose() feeds setInterCloseAfterClick, so the supplier's template config decides
        // whether a click closes the ad.
        UMTAdConfig config = new UMTAdConfig.Builder()
                .setSlotId(getPotID())
                .setHeight(interstitialHeight)
                .setWidth(interstitialWith)
                .setInterCloseAfterClick(isClickClose())
                .build();
        UMTSDK.createAdLoader().loadInterstitialAd(mContext, config, new UMTInterstitialAdListener() {
            /** 物料素材缓存完成*/
            @Override
            public void onAdLoaded(UMTInterstitialAd ad) {
                YFLog.debug("onLoadAdSuccess");
                // handleSucceed runs even when ad is null; interstitialAd then keeps its previous
                // value and no eCPM is set.
                if (ad != null) {
                    interstitialAd = ad;
                    // The eCPM is taken from the ad network info only when the SDK provides it;
                    // otherwise setEcpm is not called.
                    if (interstitialAd.getAdnInfo() != null) setEcpm(interstitialAd.getAdnInfo().getEcpm());
                }
                handleSucceed();
            }
            /** 广告展示*/
            @Override
            public void onAdShow(UMTInterstitialAd ad) {
                YFLog.debug("onAdShow");
                handleExposure();
            }
            /** 广告点击*/
            @Override
            public void onAdClick(UMTInterstitialAd ad) {
                YFLog.debug("onAdClick");
                handleClick();
            }
            /** 广告关闭*/
            @Override
            public void onAdDismiss(UMTInterstitialAd ad) {
                YFLog.debug("onAdDismiss");
                handleClose();
            }
            /** 播放开始 */
            @Override
            public void onAdStart(UMTAdSession<UMTInterstitialAd> session) {
            }
            /** 物料素材缓存失败*/
            @Override
            public void onError(UMTErrorInfo error) {
                // The try covers error being null or its getters throwing; such an exception is
                // only logged, and handleFailed is then not reached.
                try {
                    YFLog.debug("onLoadAdFail " + error.getCode() + "|" + error.getMsg());
                    handleFailed(YFAdError.parseErr(error.getCode(),error.getMsg()));
                }catch (Exception e){
                    YFLog.error(tag + " onError:" + e.getMessage());
                }
            }
            /** 播放错误*/
            @Override
            public void onShowError(UMTErrorInfo error) {
                // Playback errors are reported through the argument-free handleShowFailed, guarded
                // the same way as onError.
                try {
                    YFLog.debug("showError " + error.getCode() + "|" + error.getMsg());
                    handleShowFailed();
                }catch (Exception e){
                    YFLog.error(tag + " onError:" + e.getMessage());
                }
            }
        });
    }

    @Override
    public void doLoadAD(Context context) {
        // The listener drives loading: success starts the request with getContext() rather than
        // the context argument, and failure is reported as error code 9916.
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
        // A destroyed adapter or a missing setting only logs and returns, so neither success nor
        // failure is reported for this load.
        if (isDestroy || setting == null) {
            YFLog.error(tag + " isDestroy or setting null");
            return;
        }
        // A native configuration is reported as failure 9901 and no request is made.
        if (isNative()) {
            handleFailed(YFAdError.parseErr("9901"));
            return;
        }
        loadInterstitialAd(mContext);
    }

    /**
     * Returns true when the supplier has no template config; otherwise true only when its jc field
     * equals 1, so jc = 0 or 2 gives false.
     */
    public boolean isClickClose() {
        TemplateConf templateConf = sdkSupplier.getTemplateConf();
        if (templateConf == null) return true;
        return templateConf.jc == 1 ;
    }

    @Override
    public void bindData(Activity activity, InterTemplateData p, AdBaseViewHolder h) {

    }

    @Override
    public void doShowAD(Activity activity) {
        // The base doShowAD runs before the stored ad is shown.
        super.doShowAD(activity);
        showTemplateADs(activity);
    }

    private void showTemplateADs(Activity activity) {
        // Shows only with a loaded ad and a live, not-finishing activity; each other case goes to
        // handleShowFailed with a message saying which check failed.
        if (interstitialAd != null) {
            if (activity != null && !activity.isFinishing()) {
                interstitialAd.show(activity);
            } else {
                handleShowFailed(tag + " activity is null");
            }
        } else {
            handleShowFailed(tag + " interstitialAd is null");
        }
    }

    @Override
    public void closeAds(boolean isClickClose) {
        // The SDK ad is destroyed before the base class handles the close, while doDestroy below
        // runs the base first.
        release("closeAds");
        super.closeAds(isClickClose);
    }

    @Override
    public void doDestroy() {
        super.doDestroy();
        release("doDestroy");
    }

    @Override
    public int getAdnId() {
        return AdSource.IN4.channel;
    }

    @Override
    public String getAdReqId(int ad_type) {
        // Returns an empty string before a load succeeds or after release has cleared the ad.
        if (interstitialAd != null) {
            return interstitialAd.getRequestId();
        }
        return "";
    }

    private void release(String methodName) {
        // Exceptions from destroy are logged with the caller's name and not rethrown; if destroy
        // throws, interstitialAd stays set.
        try {
            if (interstitialAd != null) {
                interstitialAd.destroy();
                interstitialAd = null;
            }
        } catch (Exception exception) {
            YFLog.error(tag + methodName + exception.getMessage());
        }
    }
}
