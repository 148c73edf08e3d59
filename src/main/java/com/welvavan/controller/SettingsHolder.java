package com.welvavan.controller;

/**
 * Gives the unpacking code the directory to fall back on when no target is set.
 */
public class SettingsHolder {

    private static final SettingsHolder INSTANCE = new SettingsHolder();

    private SettingsHolder() {
    }

    public static SettingsHolder getInstance() {
        return INSTANCE;
    }

    public String getDefaultPath() {
        return SdCardController.getInstance().getDownloadPath();
    }
}
