// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
// The base of a network adapter: it loads one ad of one network (sdkSupplier) and reports to its
// setting. A load that has not answered within LOAD_TIMEOUT_MS fails with "9902".
package com.pribefen.android.custom;

import android.content.Context;

import com.pribefen.android.model.InitBean;
import com.pribefen.android.model.SdkSupplier;
import com.pribefen.android.model.YFAdError;
import com.pribefen.android.utils.YFLog;
import com.pribefen.android.utils.YFUtil;

public abstract class BaseCustomAdapter<S extends AdapterSetting> {

    static final long LOAD_TIMEOUT_MS = 5000;

    protected final String tag = getClass().getSimpleName() + " ";
    protected final S baseSetting;
    protected SdkSupplier sdkSupplier;
    protected boolean isDestroy;
    private boolean loaded;
    private long ecpm;
    private final Runnable loadTimeout = new Runnable() {
        @Override
        public void run() {
            handleFailed(YFAdError.parseErr("9902", "load timeout"));
        }
    };

    protected BaseCustomAdapter(S setting) {
        baseSetting = setting;
    }

    public void setSdkSupplier(SdkSupplier supplier) {
        sdkSupplier = supplier;
    }

    public abstract void doLoadAD(Context context);

    public abstract void startLoadAD(Context context);

    public abstract int getAdnId();

    public abstract String getAdReqId(int adType);

    protected Context getContext() {
        return baseSetting == null ? null : baseSetting.getContext();
    }

    protected InitBean getInitBean() {
        return sdkSupplier == null ? null : new InitBean(sdkSupplier.appId);
    }

    protected String getPotID() {
        return sdkSupplier == null ? null : sdkSupplier.potId;
    }

    protected void sendInterruptMsg() {
        YFUtil.MAIN_HANDLER.removeCallbacks(loadTimeout);
        YFUtil.MAIN_HANDLER.postDelayed(loadTimeout, LOAD_TIMEOUT_MS);
    }

    public void setEcpm(long ecpm) {
        this.ecpm = ecpm;
    }

    public long getEcpm() {
        return ecpm;
    }

    public boolean isReady() {
        return loaded && !isDestroy;
    }

    protected void handleSucceed() {
        YFUtil.MAIN_HANDLER.removeCallbacks(loadTimeout);
        loaded = true;
        if (!isDestroy && baseSetting != null) baseSetting.adapterDidSucceed(sdkSupplier);
    }

    protected void handleFailed(YFAdError error) {
        YFUtil.MAIN_HANDLER.removeCallbacks(loadTimeout);
        YFLog.error(tag + "failed " + error);
        if (!isDestroy && baseSetting != null) baseSetting.adapterDidFailed(error, sdkSupplier);
    }

    protected void handleExposure() {
        if (baseSetting != null) baseSetting.adapterDidExposure(sdkSupplier);
    }

    protected void handleClick() {
        if (baseSetting != null) baseSetting.adapterDidClicked(sdkSupplier);
    }

    protected void handleClose() {
        if (baseSetting != null) baseSetting.adapterDidClosed(sdkSupplier);
    }

    protected void handleShowFailed() {
        handleShowFailed(tag + "show failed");
    }

    protected void handleShowFailed(String reason) {
        YFLog.error(reason);
        if (baseSetting != null) baseSetting.adapterShowFailed(sdkSupplier, reason);
    }

    protected void handleShowApiInvoke() {
        YFLog.debug(tag + "show invoked");
    }

    /** Reports an SDK event; the SDK's report server is not rebuilt, so it is logged. */
    protected void reportSdk(int eventType) {
        YFLog.debug(tag + "report " + eventType);
    }

    public void doDestroy() {
        isDestroy = true;
        YFUtil.MAIN_HANDLER.removeCallbacks(loadTimeout);
    }
}
