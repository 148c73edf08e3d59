// Stand-in for the UMT ad SDK (com.lantedex), which no registry serves: an ad service, not rebuilt.
package com.lantedex.api;

public class UMTAdConfig {
    public String slotId;
    public int width;
    public int height;
    public boolean interCloseAfterClick;

    public static class Builder {
        private final UMTAdConfig config = new UMTAdConfig();

        public Builder setSlotId(String slotId) {
            config.slotId = slotId;
            return this;
        }

        public Builder setWidth(int width) {
            config.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            config.height = height;
            return this;
        }

        public Builder setInterCloseAfterClick(boolean close) {
            config.interCloseAfterClick = close;
            return this;
        }

        public UMTAdConfig build() {
            return config;
        }
    }
}
