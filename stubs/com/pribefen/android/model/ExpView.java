// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
// A rendered ad: a view from the network, or a native ad for the app to render.
package com.pribefen.android.model;

import android.view.View;

import com.pribefen.android.core.render.api.YFNativeAd;

public class ExpView {
    protected View view;
    protected YFNativeAd nativeAd;

    public ExpView(View view, YFNativeAd nativeAd) {
        this.view = view;
        this.nativeAd = nativeAd;
    }

    public View getView() {
        return view;
    }

    public YFNativeAd getYFNativeAd() {
        return nativeAd;
    }
}
