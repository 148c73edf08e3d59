// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
package com.pribefen.android.core.mixbanner;

import android.app.Activity;
import android.content.Context;

import com.pribefen.android.core.YFBaseAds;
import com.pribefen.android.core.nat.YFNativeExpressListener;
import com.pribefen.android.core.nat.YFNativeExpressSetting;
import com.pribefen.android.model.ExpView;
import com.pribefen.android.model.SdkSupplier;
import com.pribefen.android.model.YFAdError;

import java.util.ArrayList;
import java.util.List;

public class YFAdMixBannerAd extends YFBaseAds implements YFNativeExpressSetting {

    private final YFNativeExpressListener listener;
    private final List<ExpView> rendered = new ArrayList<>();
    private int viewWidthDp;
    private int viewHeightDp;

    public YFAdMixBannerAd(Context context, YFNativeExpressListener listener) {
        super(context);
        this.listener = listener;
    }

    public void setViewAcceptedSize(int widthDp, int heightDp) {
        viewWidthDp = widthDp;
        viewHeightDp = heightDp;
    }

    @Override
    public int getViewWidth() {
        return viewWidthDp;
    }

    /** Hands the rendered views to the listener; with none loaded the render fails. */
    public void showAds(Activity activity) {
        if (!isReady() || rendered.isEmpty()) {
            if (listener != null) listener.onAdRenderFailed();
            return;
        }
        if (listener != null) listener.onAdRenderSuccess(new ArrayList<>(rendered));
    }

    @Override
    public void destroy() {
        super.destroy();
        rendered.clear();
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
    public void adapterRenderSuccess(SdkSupplier supplier, List<? extends ExpView> views) {
        rendered.clear();
        rendered.addAll(views);
        if (listener != null) listener.onAdRenderSuccess(new ArrayList<>(rendered));
    }

    @Override
    public void adapterRenderFailed(SdkSupplier supplier) {
        if (listener != null) listener.onAdRenderFailed();
    }

    @Override
    public void adapterExpViewEvent(SdkSupplier supplier, ExpView view, int event) {
        if (listener == null) return;
        if (event == EVENT_EXPOSURE) listener.onAdExposure(view);
        else if (event == EVENT_CLICK) listener.onAdClicked(view);
        else if (event == EVENT_CLOSE) listener.onAdClosed(view);
    }
}
