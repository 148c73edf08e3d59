// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
// What every ad-format object (YFAdSplashAds, ...) hears from the network adapter it runs.
package com.pribefen.android.custom;

import android.content.Context;

import com.pribefen.android.model.SdkSupplier;
import com.pribefen.android.model.YFAdError;

public interface AdapterSetting {
    Context getContext();

    void adapterDidSucceed(SdkSupplier supplier);

    void adapterDidFailed(YFAdError error, SdkSupplier supplier);

    void adapterDidExposure(SdkSupplier supplier);

    void adapterDidClicked(SdkSupplier supplier);

    void adapterDidClosed(SdkSupplier supplier);

    void adapterShowFailed(SdkSupplier supplier, String reason);
}
