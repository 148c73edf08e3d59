// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
// Holds the adx config once the exchange is set up (it never is here: its server is not rebuilt).
package com.pribefen.android.adx.service;

import com.pribefen.android.adx.AdxSdkConfig;

public final class AdxServiceHolder {
    public static AdxSdkConfig sdkConfig;

    private AdxServiceHolder() {
    }
}
