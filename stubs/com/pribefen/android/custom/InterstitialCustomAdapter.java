// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
package com.pribefen.android.custom;

import android.app.Activity;

import com.pribefen.android.core.inter.YFInterstitialSetting;
import com.pribefen.android.custom.view.AdBaseViewHolder;
import com.pribefen.android.model.template.InterTemplateData;

public abstract class InterstitialCustomAdapter extends BaseCustomAdapter<YFInterstitialSetting> {

    protected final YFInterstitialSetting setting;

    public InterstitialCustomAdapter(YFInterstitialSetting setting) {
        super(setting);
        this.setting = setting;
    }

    /** Whether the slot asks for a self-rendered (native) interstitial rather than the network's own. */
    protected boolean isNative() {
        return setting != null && setting.isNativeStyle();
    }

    public abstract void bindData(Activity activity, InterTemplateData data, AdBaseViewHolder holder);

    public void doShowAD(Activity activity) {
        handleShowApiInvoke();
    }

    public void closeAds(boolean isClickClose) {
        handleClose();
    }
}
