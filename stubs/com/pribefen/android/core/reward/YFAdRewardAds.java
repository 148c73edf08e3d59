// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
package com.pribefen.android.core.reward;

import android.app.Activity;

import com.pribefen.android.core.YFBaseAds;
import com.pribefen.android.model.SdkSupplier;
import com.pribefen.android.model.YFAdError;

import java.util.HashMap;
import java.util.Map;

public class YFAdRewardAds extends YFBaseAds implements YFRewardVideoSetting {

    private final YFRewardVideoListener listener;
    private final String userId;
    private final Map<String, String> appExtra = new HashMap<>();

    public YFAdRewardAds(Activity activity, YFRewardVideoListener listener, String userId) {
        super(activity);
        this.listener = listener;
        this.userId = userId;
    }

    public void setAppExtra(String key, String value) {
        appExtra.put(key, value);
    }

    @Override
    public Map<String, String> getAppExtra() {
        return appExtra;
    }

    public String getUserId() {
        return userId;
    }

    /** Shows the loaded video; with none loaded the show fails. */
    public void showAds(Activity activity) {
        if (!isReady()) {
            adapterShowFailed(null, "no ad loaded");
            if (listener != null) listener.onAdRenderFailed();
        }
    }

    @Override
    public void adapterDidSucceed(SdkSupplier supplier) {
        super.adapterDidSucceed(supplier);
        if (listener != null) listener.onAdSuccess();
    }

    @Override
    public void adapterDidFailed(YFAdError error, SdkSupplier supplier) {
        if (listener != null) listener.onAdFailed(error);
    }

    @Override
    public void adapterDidExposure(SdkSupplier supplier) {
        if (listener != null) listener.onAdExposure();
    }

    @Override
    public void adapterDidClicked(SdkSupplier supplier) {
        if (listener != null) listener.onAdClicked();
    }

    @Override
    public void adapterDidClosed(SdkSupplier supplier) {
        if (listener != null) listener.onAdClosed();
    }

    @Override
    public void adapterVideoCached(SdkSupplier supplier) {
        if (listener != null) listener.onVideoCached();
    }

    @Override
    public void adapterVideoComplete(SdkSupplier supplier) {
        if (listener != null) listener.onVideoComplete();
    }

    @Override
    public void adapterReward(SdkSupplier supplier, YFRewardServerCallBackInf inf) {
        if (listener != null) listener.onRewardServerInf(inf);
    }
}
