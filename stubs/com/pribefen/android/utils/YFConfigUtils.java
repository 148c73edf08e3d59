// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
// Options come from the SDK's server configuration; none is fetched here, so each option has its
// default.
package com.pribefen.android.utils;

public final class YFConfigUtils {

    public enum ConfigType { BASE, EXT }

    private YFConfigUtils() {
    }

    public static boolean getBooleanValue(ConfigType type, String key, boolean defaultValue) {
        return defaultValue;
    }
}
