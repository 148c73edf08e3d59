// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
package com.pribefen.android.core.shop;

import android.app.Activity;
import android.content.Context;

import com.pribefen.android.core.YFBaseAds;
import com.pribefen.android.model.SdkSupplier;
import com.pribefen.android.model.ShopMallData;
import com.pribefen.android.model.YFAdError;

public class YFAdShopMallAds extends YFBaseAds {

    private final YFShopMallListener listener;
    private final boolean autoShow;
    private ShopMallData data;

    public YFAdShopMallAds(Context context, boolean autoShow, YFShopMallListener listener) {
        super(context);
        this.autoShow = autoShow;
        this.listener = listener;
    }

    /** Shows the loaded shop mall; with none loaded the render fails. */
    public void showAds(Activity activity) {
        if (!isReady()) {
            if (listener != null) listener.onAdRenderFailed();
        }
    }

    @Override
    public void adapterDidSucceed(SdkSupplier supplier) {
        super.adapterDidSucceed(supplier);
        if (listener != null) listener.onAdSuccess(data);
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
