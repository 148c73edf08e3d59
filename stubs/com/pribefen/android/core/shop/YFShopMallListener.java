// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
package com.pribefen.android.core.shop;

import com.pribefen.android.model.ShopMallData;
import com.pribefen.android.model.YFAdError;

public interface YFShopMallListener {
    void onAdSuccess(ShopMallData shopMallData);

    default void onAdSuccess() {
        ShopMallListenerDefaultsKt.$default$onAdSuccess(this);
    }

    void onAdFailed(YFAdError adError);

    void onAdExposure();

    void onAdClicked();

    void onAdClosed();

    void onAdRenderFailed();
}
