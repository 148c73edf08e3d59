// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
// What a native ad tells the adapter that loaded it.
package com.pribefen.android.core.render.api;

public interface YFNativeCall {
    void onNativeExposure(YFNativeAd ad);

    void onNativeClick(YFNativeAd ad);

    void onNativeClose(YFNativeAd ad);
}
