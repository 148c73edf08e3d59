// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
package com.pribefen.android.core.inter;

import com.pribefen.android.custom.AdapterSetting;

public interface YFInterstitialSetting extends AdapterSetting {
    /** Whether the slot asks for a self-rendered interstitial. */
    boolean isNativeStyle();
}
