// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
// The base of each ad format: a load asks the SDK's server for the slot's networks, which is not
// rebuilt, so every load reports on the main thread that no ad filled ("9901"). The adapter
// callbacks (from a network adapter, were one run) reach the app's listener through the subclass.
package com.pribefen.android.core;

import android.content.Context;

import com.pribefen.android.custom.AdapterSetting;
import com.pribefen.android.model.SdkSupplier;
import com.pribefen.android.model.YFAdError;
import com.pribefen.android.utils.YFLog;
import com.pribefen.android.utils.YFUtil;

public abstract class YFBaseAds implements AdapterSetting {

    protected final Context context;
    protected String slotId;
    protected boolean destroyed;
    protected boolean ready;

    protected YFBaseAds(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    public void loadOnly(String slotId) {
        this.slotId = slotId;
        ready = false;
        YFLog.high(getClass().getSimpleName() + " load " + slotId);
        YFUtil.MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) adapterDidFailed(YFAdError.parseErr(YFAdError.ERROR_NO_AD), null);
            }
        });
    }

    public String getRequestId() {
        return "";
    }

    public boolean isReady() {
        return ready && !destroyed;
    }

    public void destroy() {
        destroyed = true;
    }

    @Override
    public void adapterDidSucceed(SdkSupplier supplier) {
        ready = true;
    }

    @Override
    public void adapterShowFailed(SdkSupplier supplier, String reason) {
        YFLog.error(getClass().getSimpleName() + " show failed: " + reason);
    }
}
