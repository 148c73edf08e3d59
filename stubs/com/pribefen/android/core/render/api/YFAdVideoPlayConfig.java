// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
package com.pribefen.android.core.render.api;

public class YFAdVideoPlayConfig {
    /** 0: never, 1: on Wi-Fi, 2: always. */
    public int videoAutoPlayType = 1;
    public boolean videoSoundEnable = true;

    public static class Builder {
        private final YFAdVideoPlayConfig config = new YFAdVideoPlayConfig();

        public Builder videoAutoPlayType(int type) {
            config.videoAutoPlayType = type;
            return this;
        }

        public Builder videoSoundEnable(boolean enable) {
            config.videoSoundEnable = enable;
            return this;
        }

        public YFAdVideoPlayConfig build() {
            return config;
        }
    }
}
