// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
// The app's registration and the device answers it gives the SDK.
package com.pribefen.android;

import java.util.HashMap;
import java.util.Map;

public class YFAdsConfig {

    private final String appId;
    private Map<String, Object> userDefine = new HashMap<>();
    private String devImei;
    private String devAndroidId;
    private String devMacAddress;

    private YFAdsConfig(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public Map<String, Object> getUserDefine() {
        return userDefine;
    }

    public String getDevImei() {
        return devImei;
    }

    public String getDevAndroidId() {
        return devAndroidId;
    }

    public String getDevMacAddress() {
        return devMacAddress;
    }

    public static class YFAdsConfigBuilder {
        private final YFAdsConfig config;

        public YFAdsConfigBuilder(String appId) {
            config = new YFAdsConfig(appId);
        }

        public YFAdsConfigBuilder setUserDefine(Map<String, Object> userDefine) {
            config.userDefine = userDefine;
            return this;
        }

        public YFAdsConfigBuilder setDevImei(String imei) {
            config.devImei = imei;
            return this;
        }

        public YFAdsConfigBuilder setDevAndroidId(String androidId) {
            config.devAndroidId = androidId;
            return this;
        }

        public YFAdsConfigBuilder setDevMacAddress(String mac) {
            config.devMacAddress = mac;
            return this;
        }

        public YFAdsConfig builder() {
            return config;
        }
    }
}
