// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
// The host app's name and id as the SDK's own ad exchange (adx) knows them.
package com.pribefen.android.adx;

public class AdxSdkConfig {
    public String appId;
    public String appName;

    public AdxSdkConfig(String appId, String appName) {
        this.appId = appId;
        this.appName = appName;
    }
}
