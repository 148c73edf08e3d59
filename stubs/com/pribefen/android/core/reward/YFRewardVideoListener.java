// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
package com.pribefen.android.core.reward;

import com.pribefen.android.model.YFAdError;

public interface YFRewardVideoListener {
    void onAdSuccess();

    void onAdFailed(YFAdError error);

    void onVideoCached();

    void onVideoCacheFailed();

    void onAdExposure();

    void onAdClicked();

    void onVideoComplete();

    void onVideoSkip();

    void onAdClosed();

    void onAdRenderFailed();

    void onRewardServerInf(YFRewardServerCallBackInf inf);
}
