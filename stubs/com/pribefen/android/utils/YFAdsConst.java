// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
package com.pribefen.android.utils;

public final class YFAdsConst {

    private YFAdsConst() {
    }

    /** The event types the SDK reports. */
    public enum ReportETypeValue {
        ADS_INIT_START(1), ADS_INIT_SUCCESS(2), ADS_INIT_FAIL(3), SDK_REWARD(10);

        private final int value;

        ReportETypeValue(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
