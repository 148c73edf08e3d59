// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
package com.pribefen.android.custom;

import android.app.Activity;

import com.pribefen.android.core.reward.YFRewardServerCallBackInf;
import com.pribefen.android.core.reward.YFRewardVideoSetting;

public abstract class RewardCustomAdapter extends BaseCustomAdapter<YFRewardVideoSetting> {

    protected final YFRewardVideoSetting rewardSetting;
    private boolean videoCached;

    public RewardCustomAdapter(YFRewardVideoSetting setting) {
        super(setting);
        rewardSetting = setting;
    }

    public void doShowAD(Activity activity) {
        handleShowApiInvoke();
    }

    public void setVideoCached(boolean cached) {
        videoCached = cached;
    }

    public boolean isVideoCached() {
        return videoCached;
    }

    protected void handleCached() {
        if (rewardSetting != null) rewardSetting.adapterVideoCached(sdkSupplier);
    }

    protected void handleVideoComplete() {
        if (rewardSetting != null) rewardSetting.adapterVideoComplete(sdkSupplier);
    }

    protected void handleReward(YFRewardServerCallBackInf inf) {
        if (rewardSetting != null) rewardSetting.adapterReward(sdkSupplier, inf);
    }
}
