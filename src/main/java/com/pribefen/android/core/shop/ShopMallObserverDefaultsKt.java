/*
 * Holds empty static bodies for the four shop-mall observer callbacks (closed, failed, render
 * failed and success). Each takes the observer plus any event argument and returns without acting.
 */
package com.pribefen.android.core.shop;

import com.pribefen.android.model.ShopMallData;
import com.pribefen.android.model.YFAdError;

public final class ShopMallObserverDefaultsKt {
    public static void $default$onShopMallAdClosed(YFShopMallAdsObserver observer) {
    }

    public static void $default$onShopMallAdFailed(YFShopMallAdsObserver observer, YFAdError adError) {
    }

    public static void $default$onShopMallAdRenderFailed(YFShopMallAdsObserver observer) {
    }

    public static void $default$onShopMallAdSuccess(YFShopMallAdsObserver observer, ShopMallData shopMallData) {
    }
}
