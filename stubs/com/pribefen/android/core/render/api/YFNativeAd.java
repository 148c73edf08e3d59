// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
// A native ad that the app renders itself.
package com.pribefen.android.core.render.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pribefen.android.core.render.YFNativeAdView;

import java.util.List;
import java.util.Map;

public interface YFNativeAd {

    interface AdInteractionListener {
        void onAdShow(YFNativeAd ad);

        void onAdClicked(YFNativeAd ad);

        void onAdClose(YFNativeAd ad);
    }

    interface VideoPlayListener {
        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayComplete();

        void onVideoPlayError(int code, int extra);
    }

    int adSource();

    String getAdTitle();

    String getAdDescription();

    String getActionDescription();

    int getAdSourceLogo();

    String getAppIconUrl();

    String getAppName();

    String getAppVersion();

    String getAppPrivacyUrl();

    String getPermissionInfoUrl();

    String getIntroductionInfoUrl();

    String getCorporationName();

    String getBrandName();

    int getECPM();

    void setBidEcpm(long bidEcpm);

    /** 1: video, 2: image. */
    int getMaterialType();

    /** 1: downloads an app, 0: opens a page. */
    int getInteractionType();

    List<String> getImageList();

    String getVideoCoverImage();

    int getVideoWidth();

    int getVideoHeight();

    View getVideoView(Context context, YFAdVideoPlayConfig config);

    void setVideoPlayListener(VideoPlayListener listener);

    void setDownloadListener(YFAppDownloadListener listener);

    /** The map's values: 0 click, 1 creative click, 2 close, 3 feedback. */
    void registerViewForInteraction(Activity activity, ViewGroup container, Map<View, Integer> clickViews, AdInteractionListener listener);

    void renderAdContainer(YFNativeAdView container, View adView);

    void onDestroy();
}
