// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
package com.pribefen.android.core.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.pribefen.android.core.YFBaseAds;
import com.pribefen.android.model.SdkSupplier;
import com.pribefen.android.model.YFAdError;

public class YFAdSplashAds extends YFBaseAds implements YFSplashSetting {

    private final YFSplashListener listener;
    private int height;

    public YFAdSplashAds(Activity activity, YFSplashListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public int getAdHeight() {
        return height;
    }

    public boolean findReadyAd() {
        return isReady();
    }

    /** Shows the loaded ad in the container; with none loaded the show fails. */
    public void showAds(Activity activity, ViewGroup container) {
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
}
