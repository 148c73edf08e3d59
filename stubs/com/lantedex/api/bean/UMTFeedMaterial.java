// Stand-in for the UMT ad SDK (com.lantedex), which no registry serves: an ad service, not rebuilt.
// What a feed ad shows.
package com.lantedex.api.bean;

import android.view.View;

public interface UMTFeedMaterial {

    interface ImgInfo {
        String getImgUrl();
    }

    interface VideoInfo {
        int getVideoWidth();

        int getVideoHeight();
    }

    interface DownloadAppInfo {
        String getAppName();

        String getAppVersionName();

        String getAppPublisher();

        String getPrivacyAgreementUrl();

        String getPermissionUrl();

        String getFunctionUrl();
    }

    String getTitle();

    String getDescription();

    String getCTAText();

    ImgInfo getIconMaterialInfo();

    ImgInfo getMainImgInfo();

    VideoInfo getVideoInfo();

    DownloadAppInfo getDownloadAppInfo();

    int getInteractionType();

    boolean isVideo();

    View getAdMediaView();
}
