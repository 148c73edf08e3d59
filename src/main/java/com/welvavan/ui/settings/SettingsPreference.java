package com.welvavan.ui.settings;

/**
 * Settings switches read by the screens; the download switch is the lab feature switch.
 */
public class SettingsPreference {

    public static boolean isDownloadEnabled() {
        return LabFeatures.isSupported();
    }
}
