// Stand-in for the UMT ad SDK (com.lantedex), which no registry serves: an ad service, not rebuilt.
package com.lantedex.api.init;

import java.util.HashMap;

public class UMTInitConfig {
    public String appId;
    public UMTPrivacyConfig privacyConfig;
    public boolean enableShake;
    public HashMap<String, String> extraMap;

    public static class Builder {
        private final UMTInitConfig config = new UMTInitConfig();

        public Builder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder setPrivacyConfig(UMTPrivacyConfig privacyConfig) {
            config.privacyConfig = privacyConfig;
            return this;
        }

        public Builder setEnableShake(boolean enable) {
            config.enableShake = enable;
            return this;
        }

        public Builder setExtraMap(HashMap<String, String> extraMap) {
            config.extraMap = extraMap;
            return this;
        }

        public UMTInitConfig build() {
            return config;
        }
    }
}
