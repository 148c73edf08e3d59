/*
 * Holds string settings in a two-level map, keyed by an outer name and then by setting key; the
 * getter returns the live map and the setter replaces it.
 */
package com.welvavan.utils;

import java.util.HashMap;
import java.util.Map;

public class SettingsStore {
    public static final String ppssppPackage = "org.ppsspp.ppsspp3kqq";

    private Map<String, Map<String, String>> settingsMap = new HashMap<>();

    public Map<String, Map<String, String>> getSettings() {
        return settingsMap;
    }

    public void setSettings(Map<String, Map<String, String>> settings) {
        settingsMap = settings;
    }
}
