/*
 * Wraps a UMTFeedAd as a YFAbsNativeAd so the common native renderer can read its material and
 * drive its events. Text, image, app-download and video getters read the ad's UMTFeedMaterial
 * through getAdResponse. When the ad or a nested info object is missing they return an empty
 * string, an empty list or a fixed default number. For display, renderAdContainer nests the
 * caller's ad view inside an SDK UMTFeedAdView, and registerViewForInteraction sorts the caller's
 * views by role and registers that wrapper with the ad. The feed event and video listeners forward
 * SDK callbacks to the framework handlers, and onDestroy releases the ad so the getters fall back
 * to their defaults.
 */
package com.pribefen.ads.chanel.in4.model;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lantedex.api.bean.UMTErrorInfo;
import com.lantedex.api.bean.UMTFeedAd;
import com.lantedex.api.bean.UMTFeedEventListener;
import com.lantedex.api.bean.UMTFeedExtraInfo;
import com.lantedex.api.bean.UMTFeedMaterial;
import com.lantedex.api.bean.UMTFeedVideoAdListener;
import com.lantedex.feed.api.UMTFeedAdView;
import com.pribefen.android.core.render.YFNativeAdView;
import com.pribefen.android.core.render.api.YFAdVideoPlayConfig;
import com.pribefen.android.core.render.api.YFAppDownloadListener;
import com.pribefen.android.core.render.api.YFNativeAd;
import com.pribefen.android.core.render.api.YFNativeCall;
import com.pribefen.android.core.render.impl.YFAbsNativeAd;
import com.pribefen.android.model.AdSource;
import com.pribefen.android.utils.YFListUtils;
import com.pribefen.android.utils.YFLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class In4NativeAds extends YFAbsNativeAd {

    /**
     * Kept for wiring feedback views in registerViewForInteraction.
     */
    private final Context context;
    /**
     * Not final because onDestroy sets it to null once the SDK ad is destroyed.
     */
    private UMTFeedAd nativeAdBean;
    /**
     * Created once per instance and reused; it is both the view the SDK ad is registered against
     * and the parent of the caller's ad view.
     */
    private final UMTFeedAdView nativeAdContainer;

    public In4NativeAds(Context context, UMTFeedAd nativeAdBean, YFNativeCall adCall) {
        super(adCall, 0);
        this.context = context;
        this.nativeAdBean = nativeAdBean;
        nativeAdContainer = new UMTFeedAdView(context);
    }

    /**
     * Null both when no ad was passed in and after onDestroy, which is why every material getter
     * checks it before reading.
     */
    private UMTFeedMaterial getAdResponse() {
        return nativeAdBean != null ? nativeAdBean.getMaterial() : null;
    }

    @Override
    public int adSource() {
        return AdSource.IN4.getChannel();
    }

    @Override
    public String getActionDescription() {
        return getAdResponse() != null ? getAdResponse().getCTAText() : "";
    }

    @Override
    public String getAdDescription() {
        return getAdResponse() != null ? getAdResponse().getDescription() : "";
    }

    public String getAdReqId() {
        return nativeAdBean.getRequestId();
    }

    @Override
    public int getAdSourceLogo() {
        return AdSource.IN4.adLogo;
    }

    @Override
    public String getAdTitle() {
        return getAdResponse() != null ? getAdResponse().getTitle() : "";
    }

    @Override
    public String getAppIconUrl() {
        return getAdResponse() != null && getAdResponse().getIconMaterialInfo() != null
                ? getAdResponse().getIconMaterialInfo().getImgUrl() : "";
    }

    @Override
    public String getAppName() {
        return (getAdResponse() != null && getAdResponse().getDownloadAppInfo() != null) ?
                getAdResponse().getDownloadAppInfo().getAppName() : "";
    }

    @Override
    public String getAppPrivacyUrl() {
        return (getAdResponse() != null && getAdResponse().getDownloadAppInfo() != null) ?
                getAdResponse().getDownloadAppInfo().getPrivacyAgreementUrl() : "";
    }

    @Override
    public String getAppVersion() {
        return (getAdResponse() != null && getAdResponse().getDownloadAppInfo() != null) ?
                getAdResponse().getDownloadAppInfo().getAppVersionName() : "";

    }

    @Override
    public String getCorporationName() {
        return (getAdResponse() != null && getAdResponse().getDownloadAppInfo() != null) ?
                getAdResponse().getDownloadAppInfo().getAppPublisher() : "";
    }

    @Override
    public int getECPM() {
        // Math.toIntExact throws ArithmeticException when the SDK eCPM lies outside the int range;
        // a missing ad or AdnInfo yields 0.
        return nativeAdBean != null && nativeAdBean.getAdnInfo() != null ?
                Math.toIntExact(nativeAdBean.getAdnInfo().getEcpm()) : 0;
    }

    @Override
    public String getVideoCoverImage() {
        // No cover image is exposed, so callers always get an empty string.
        return "";
    }

    @Override
    public int getVideoWidth() {
        return getAdResponse() != null && getAdResponse().getVideoInfo() != null
                ? getAdResponse().getVideoInfo().getVideoWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        return getAdResponse() != null && getAdResponse().getVideoInfo() != null
                ? getAdResponse().getVideoInfo().getVideoHeight() : 0;
    }

    @Override
    public List<String> getImageList() {
        // Only the main image is exposed, so the list holds at most one URL, and a fresh empty
        // list comes back when that image is absent.
        if (getAdResponse() == null || getAdResponse().getMainImgInfo() == null) {
            return new ArrayList<>();
        }
        List<String> images = new ArrayList<>(1);
        images.add(getAdResponse().getMainImgInfo().getImgUrl());
        return images;
    }

    @Override
    public int getInteractionType() {
        if (getAdResponse() == null) {
            return 0;
        }
        // The download type 1 is reported only when the SDK type is 1 and download app info
        // exists; for example, SDK type 1 without download info gives 0, as does every other SDK
        // type.
        return getAdResponse().getInteractionType() == 1
                && getAdResponse().getDownloadAppInfo() != null ? 1 : 0;
    }

    @Override
    public String getIntroductionInfoUrl() {
        return (getAdResponse() != null && getAdResponse().getDownloadAppInfo() != null) ?
                getAdResponse().getDownloadAppInfo().getFunctionUrl() : "";
    }

    @Override
    public int getMaterialType() {
        // 1 stands for video and 2 for non-video, and a missing material also counts as 2.
        if (getAdResponse() == null) {
            return 2;
        }
        return getAdResponse().isVideo() ? 1 : 2;
    }

    @Override
    public String getPermissionInfoUrl() {
        return (getAdResponse() != null && getAdResponse().getDownloadAppInfo() != null)
                ? getAdResponse().getDownloadAppInfo().getPermissionUrl() : "";
    }

    @Override
    public void onDestroy() {
        // Nulling the field after destroy makes the material getters return their defaults instead
        // of reading a released ad.
        if (nativeAdBean != null) {
            nativeAdBean.destroy();
            nativeAdBean = null;
        }
    }

    @Override
    public void registerViewForInteraction(Activity activity, ViewGroup container, Map<View,
            Integer> clickViews, YFNativeAd.AdInteractionListener adInteractionListener) {
        YFLog.high("InNativeAds registerViewForInteraction " + hashCode() +
                "|size:" + (clickViews != null ? clickViews.size() : 0));
        // A null or empty map returns before the event listener is set and before the ad is
        // registered, so no click, exposure or close events are forwarded for this ad.
        if (YFListUtils.isMapEmpty(clickViews)) {
            return;
        }
        List<View> mClickViews = new ArrayList<>();
        List<View> mCreativeClickViews = new ArrayList<>();
        View closeView = null;

        // 0: click, 1: creative click, 2: close, 3: feedback
        for (View view : clickViews.keySet()) {
            // Views whose mapped type is null or outside 0 to 3 are skipped; if several views map
            // to 2, the last one iterated becomes the close view.
            Integer type = clickViews.get(view);
            YFLog.debug("InNativeAds registerViewForInteraction view:" + view + "|" + type);
            if (type == null) {
                continue;
            }
            switch (type) {
                case 0:
                    mClickViews.add(view);
                    break;
                case 1:
                    mCreativeClickViews.add(view);
                    break;
                case 2:
                    closeView = view;
                    break;
                case 3:
                    // Feedback views are wired immediately through the base class and are not
                    // passed to the SDK.
                    onFeedBack(context, view);
                    break;
                default:
                    break;
            }
        }
        // The event listener is attached before register is called on the ad below.
        nativeAdBean.setFeedEventListener(new UMTFeedEventListener() {
            @Override
            public void onAdClick() {
                YFLog.debug("in native onAdClicked");
                handleClick(adInteractionListener);
            }

            @Override
            public void onShowError(UMTErrorInfo umtErrorInfo) {
                // Show errors are only logged, and no framework handler is called.
                YFLog.debug("in native onShowError");
            }

            @Override
            public void onAdDismiss() {
                YFLog.debug("in native onAdDismiss");
                // The wrapper is emptied before handleClose, which detaches the caller's ad view
                // from the dismissed ad.
                if (nativeAdContainer != null) {
                    nativeAdContainer.removeAllViews();
                }
                handleClose(adInteractionListener);
            }

            @Override
            public void onAdShow() {
                YFLog.debug("in native onAdShow");
                handleExposure(adInteractionListener);
            }

        });
        // The sorted views reach the SDK as click, close and creative-click roles, and register
        // binds them to nativeAdContainer.
        UMTFeedExtraInfo extraInfo = new UMTFeedExtraInfo();
        extraInfo.setClickViewList(mClickViews);
        extraInfo.setCloseView(closeView);
        extraInfo.setCreativeClickViewList(mCreativeClickViews);
        nativeAdBean.register(activity, nativeAdContainer, extraInfo);
    }

    @Override
    public void setVideoPlayListener(YFNativeAd.VideoPlayListener videoPlayListener) {
        // Without a listener nothing is set on the ad.
        if (videoPlayListener == null) {
            return;
        }
        nativeAdBean.setFeedVideoAdListener(new UMTFeedVideoAdListener() {
            @Override
            public void onVideoError(UMTErrorInfo umtErrorInfo) {
                // Every SDK video error maps to the same code 9901 with -1, whatever the SDK
                // reported.
                videoPlayListener.onVideoPlayError(9901, -1);
            }

            @Override
            public void onVideoFinish() {
                videoPlayListener.onVideoPlayComplete();
            }

            // Only error, finish and start are forwarded; the remaining video callbacks are left
            // empty.
            @Override
            public void onVideoLoaded() {

            }

            @Override
            public void onVideoPause() {

            }

            @Override
            public void onVideoProgressUpdate(long currentPosition, long duration) {

            }

            @Override
            public void onVideoReady() {

            }

            @Override
            public void onVideoResume() {

            }

            @Override
            public void onVideoStart() {
                videoPlayListener.onVideoPlayStart();
            }
        });
    }

    @Override
    public void renderAdContainer(YFNativeAdView container, View adView) {
        if (container == null || adView == null) {
            return;
        }
        // The target is cleared, and both views are detached from any current parent because
        // Android throws IllegalStateException when adding a view that still has one; the result
        // is container holding nativeAdContainer holding adView.
        container.removeAllViews();
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        nativeAdContainer.addView(adView);
        if (nativeAdContainer.getParent() != null) {
            ((ViewGroup) nativeAdContainer.getParent()).removeView(nativeAdContainer);
        }
        container.addView(nativeAdContainer);
    }

    @Override
    public String getBrandName() {
        // No brand name is exposed for this ad.
        return "";
    }

    @Override
    public View getVideoView(Context context, YFAdVideoPlayConfig config) {
        if (getAdResponse() == null) {
            return null;
        }
        // The media view is wrapped in a FrameLayout with full width, wrapped height and centred
        // gravity, and the config argument is not used.
        FrameLayout videoContainer = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        videoContainer.setLayoutParams(params);
        videoContainer.addView(getAdResponse().getAdMediaView());
        return videoContainer;
    }

    /**
     * Download state is not forwarded for this ad, so the listener is dropped.
     */
    @Override
    public void setDownloadListener(YFAppDownloadListener appDownloadListener) {
    }

    /**
     * The bid value is ignored, and getECPM keeps reporting the SDK eCPM.
     */
    @Override
    public void setBidEcpm(long bidEcpm) {
    }
}
