// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
// What the app hears of the shop-mall ad bound to its splash; each event is optional.
package com.pribefen.android.core.shop;

import com.pribefen.android.model.ShopMallData;
import com.pribefen.android.model.YFAdError;

public interface YFShopMallAdsObserver {
    default void onShopMallAdSuccess(ShopMallData shopMallData) {
        ShopMallObserverDefaultsKt.$default$onShopMallAdSuccess(this, shopMallData);
    }

    default void onShopMallAdFailed(YFAdError adError) {
        ShopMallObserverDefaultsKt.$default$onShopMallAdFailed(this, adError);
    }

    default void onShopMallAdRenderFailed() {
        ShopMallObserverDefaultsKt.$default$onShopMallAdRenderFailed(this);
    }

    default void onShopMallAdClosed() {
        ShopMallObserverDefaultsKt.$default$onShopMallAdClosed(this);
    }
}
