// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
// Banner/feed adapters: the network renders a view (template), or the app renders the native ads
// that the adapter collects in developAds.
package com.pribefen.android.custom;

import android.app.Activity;

import com.pribefen.android.core.nat.YFNativeExpressSetting;
import com.pribefen.android.core.render.api.YFNativeAd;
import com.pribefen.android.core.render.api.YFNativeCall;
import com.pribefen.android.core.render.impl.YFAbsNativeAd;
import com.pribefen.android.model.ExpView;
import com.pribefen.android.model.YFExpView;

import java.util.ArrayList;
import java.util.List;

public abstract class NativeExpressCustomAdapter extends BaseCustomAdapter<YFNativeExpressSetting> implements YFNativeCall {

    public static final int AD_TYPE_MIX_BANNER = 5;

    protected final YFNativeExpressSetting setting;
    protected final List<YFExpView> viewList = new ArrayList<>();
    protected final List<YFAbsNativeAd> developAds = new ArrayList<>();

    public NativeExpressCustomAdapter(YFNativeExpressSetting setting) {
        super(setting);
        this.setting = setting;
    }

    public abstract void doShowAD(Activity activity);

    protected boolean isTemplate() {
        return sdkSupplier != null && sdkSupplier.getTemplateConf() != null;
    }

    protected boolean isDevelop() {
        return !isTemplate();
    }

    protected int getAdType() {
        return AD_TYPE_MIX_BANNER;
    }

    /** Hands the collected native ads to the app for rendering. */
    protected void doShowNativeAd(Activity activity) {
        List<ExpView> views = new ArrayList<>();
        for (YFAbsNativeAd ad : developAds) views.add(new ExpView(null, ad));
        if (setting != null) setting.adapterRenderSuccess(sdkSupplier, views);
    }

    protected void handleExposure(YFExpView view) {
        if (setting != null) setting.adapterExpViewEvent(sdkSupplier, view, YFNativeExpressSetting.EVENT_EXPOSURE);
    }

    protected void handleClick(YFExpView view) {
        if (setting != null) setting.adapterExpViewEvent(sdkSupplier, view, YFNativeExpressSetting.EVENT_CLICK);
    }

    protected void handleClose(YFExpView view) {
        if (setting != null) setting.adapterExpViewEvent(sdkSupplier, view, YFNativeExpressSetting.EVENT_CLOSE);
    }

    @Override
    public void onNativeExposure(YFNativeAd ad) {
        handleExposure();
    }

    @Override
    public void onNativeClick(YFNativeAd ad) {
        handleClick();
    }

    @Override
    public void onNativeClose(YFNativeAd ad) {
        handleClose();
    }

    @Override
    public void doDestroy() {
        super.doDestroy();
        for (YFAbsNativeAd ad : developAds) ad.onDestroy();
        developAds.clear();
        viewList.clear();
    }
}
