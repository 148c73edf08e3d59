/*
 * Adapts the SDK's feed ad to the framework's NativeExpressCustomAdapter for a mixed banner slot,
 * shown either through the SDK's own view (template mode) or through an In4NativeAds wrapper
 * (develop mode). doLoadAD initializes the SDK, then startLoadAD requests a feed ad; onAdLoaded
 * passes the list to updData, which stores the first ad in feedAdBean or developAds depending on
 * mode, and then reports success. doShowAD chooses the path by isTemplate and isDevelop. The
 * template path wraps a new UMTFeedAdView in a YFExpView, attaches event callbacks, reports render
 * success to the setting, then renders and registers the view. feedAdBean backs isReady and
 * getAdReqId and is destroyed on doDestroy.
 */
package com.pribefen.ads.chanel.in4;

import android.app.Activity;
import android.content.Context;

import com.lantedex.UMTSDK;
import com.lantedex.api.UMTAdConfig;
import com.lantedex.api.bean.AdnReadyStatus;
import com.lantedex.api.bean.UMTErrorInfo;
import com.lantedex.api.bean.UMTFeedAd;
import com.lantedex.api.bean.UMTFeedAdListener;
import com.lantedex.api.bean.UMTFeedAdSession;
import com.lantedex.api.bean.UMTFeedEventListener;
import com.lantedex.feed.api.UMTFeedAdView;
import com.pribefen.ads.chanel.in4.model.In4NativeAds;
import com.pribefen.ads.chanel.in4.utils.In4Util;
import com.pribefen.android.core.nat.YFNativeExpressSetting;
import com.pribefen.android.core.render.api.YFNativeCall;
import com.pribefen.android.custom.NativeExpressCustomAdapter;
import com.pribefen.android.model.AdSource;
import com.pribefen.android.model.YFAdError;
import com.pribefen.android.model.YFExpView;
import com.pribefen.android.utils.InitUtils;
import com.pribefen.android.utils.YFListUtils;
import com.pribefen.android.utils.YFLog;

import java.util.List;

public class In4MixBannerAdapter extends NativeExpressCustomAdapter implements YFNativeCall {
    /**
     * Set only by updData outside develop mode, so develop-mode loads leave it untouched and
     * isReady and getAdReqId do not see those ads.
     */
    private UMTFeedAd feedAdBean;

    public In4MixBannerAdapter(YFNativeExpressSetting setting) {
        super(setting);
    }

    @Override
    public void doLoadAD(Context context) {
        // Same init sequence as the other adapters: success starts loading with getContext(),
        // failure reports code 9916, and sendInterruptMsg follows once initSDK returns.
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
        sendInterruptMsg();
    }

    @Override
    public void startLoadAD(Context mContext) {
        // Only the width comes from the setting's view width; the height is passed as 0.
        int adWidth = setting.getViewWidth();
        UMTAdConfig config = new UMTAdConfig.Builder()
                .setSlotId(getPotID())
                .setWidth(adWidth)
                .setHeight(0)
                .build();
        UMTSDK.createAdLoader().loadFeedAd(mContext, config, new UMTFeedAdListener() {
            @Override
            public void onAdLoaded(List<UMTFeedAd> feedAds) {
                // A null or empty list is reported as failure 9901; otherwise only the first ad is
                // stored and its eCPM set when network info exists, even if several ads arrive.
                if (!YFListUtils.isEmpty(feedAds)) {
                    updData(feedAds);
                    //缓存信息
                    UMTFeedAd feedAd = feedAds.get(0);
                    if (feedAd != null) {
                        if (feedAd.getAdnInfo() != null) {
                            setEcpm(feedAd.getAdnInfo().getEcpm());
                        }
                    }
                    handleSucceed();
                } else {
                    handleFailed(YFAdError.parseErr("9901"));
                }
            }

            @Override
            public void onError(UMTErrorInfo error) {
                // A null error is tolerated and reported as 9901; otherwise only the SDK's code,
                // not its message, goes to parseErr.
                if (error != null) {
                    YFLog.warn(tag + "onError code = " + error.getCode() + " msg = " + error.getMsg());
                    handleFailed(YFAdError.parseErr(error.getCode()));
                } else {
                    YFLog.warn(tag + "onError null");
                    handleFailed(YFAdError.parseErr("9901"));
                }
            }

            @Override
            public void onAdStart(UMTFeedAdSession ad) {
            }
        });
    }


    @Override
    public void doShowAD(Activity context) {
        // Any Throwable while showing is logged and turned into handleShowFailed; when neither
        // isTemplate nor isDevelop holds, nothing is shown or reported.
        try {
            YFLog.high(tag + " doShowAD--");
            if (isTemplate()) {
                doShowTemplateAd(context);
            } else if (isDevelop()) {
                super.doShowNativeAd(context);
            }
        } catch (Throwable e) {
            YFLog.error(tag + " doShowAD--" + e.getMessage());
            e.printStackTrace();
            handleShowFailed();
        }
    }

    private void doShowTemplateAd(Activity context) {
        if (feedAdBean != null) {
            // Each call creates a new view and appends its YFExpView to viewList, and the same
            // expView object is passed to every event handler below.
            UMTFeedAdView view = new UMTFeedAdView(context);
            YFExpView expView = new YFExpView(view, getAdType(), 0);
            viewList.add(expView);

            feedAdBean.setFeedEventListener(new UMTFeedEventListener() {
                @Override
                public void onAdShow() {
                    YFLog.debug("InMixBannerAdapter template onAdShow");
                    handleExposure(expView);
                }

                @Override
                public void onAdClick() {
                    YFLog.debug("InMixBannerAdapter template onAdClick");
                    handleClick(expView);
                }

                @Override
                public void onAdDismiss() {
                    YFLog.debug("InMixBannerAdapter template onAdClose");
                    handleClose(expView);
                }

                @Override
                public void onShowError(UMTErrorInfo error) {

                }

            });

            // Render success is reported to the setting before the SDK renders and registers the
            // view; a null setting skips the report but the view is still rendered.
            if (setting != null) setting.adapterRenderSuccess(sdkSupplier, viewList);
            // 注册广告View，用于绑定自渲染控件，必须先渲染，在注册。
            feedAdBean.render();
            feedAdBean.register(context, view, null);
        } else {
            YFLog.error(tag + " doShowTemplateAd--tempPtgNativeExpressAd is null");
            // Without a loaded ad, render failure is reported to the setting instead of through
            // handleShowFailed.
            setting.adapterRenderFailed(sdkSupplier);
        }
    }

    private void updData(List<UMTFeedAd> feedAds) {
        if (isDevelop()) {
            // Develop mode clears developAds and adds one new In4NativeAds around the first ad,
            // passing this adapter as its YFNativeCall.
            developAds.clear();
            In4NativeAds in4NativeAds = new In4NativeAds(getContext(), feedAds.get(0), this);
            developAds.add(in4NativeAds);
        } else {
            feedAdBean = feedAds.get(0);
        }
    }

    @Override
    public void doDestroy() {
        super.doDestroy();
        // The feed ad is destroyed after the base class destroy has run.
        release();
    }

    @Override
    public int getAdnId() {
        return AdSource.IN4.channel;
    }

    @Override
    public boolean isReady() {
        // Ready only when an ad is held and the SDK reports ADN_READY for it.
        return feedAdBean != null && feedAdBean.isValid() == AdnReadyStatus.ADN_READY;
    }

    @Override
    public String getAdReqId(int ad_type) {
        if (feedAdBean != null) {
            return feedAdBean.getRequestId();
        }
        return "";
    }

    private void release() {
        if (feedAdBean != null) {
            feedAdBean.destroy();
            feedAdBean = null;
        }
    }
}
