// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
package com.pribefen.android.core.reward;

import com.pribefen.android.custom.AdapterSetting;
import com.pribefen.android.model.SdkSupplier;

import java.util.Map;

public interface YFRewardVideoSetting extends AdapterSetting {
    Map<String, String> getAppExtra();

    void adapterVideoCached(SdkSupplier supplier);

    void adapterVideoComplete(SdkSupplier supplier);

    void adapterReward(SdkSupplier supplier, YFRewardServerCallBackInf inf);
}
