/*
 * Holds empty static bodies for both onAdSuccess callbacks of a YFShopMallListener, so calling
 * either one does nothing.
 */
package com.pribefen.android.core.shop;

import com.pribefen.android.model.ShopMallData;

public final class ShopMallListenerDefaultsKt {
    public static void $default$onAdSuccess(YFShopMallListener listener) {
    }

    public static void $default$onAdSuccess(YFShopMallListener listener, ShopMallData shopMallData) {
    }
}
