package com.welvavan.controller;

/**
 * Flags shown once (red dots and the like) and the download path, as the settings screens read
 * them; they live in the download settings.
 */
public class PreferenceController {

    private static final PreferenceController INSTANCE = new PreferenceController();

    private PreferenceController() {
    }

    public static PreferenceController getInstance() {
        return INSTANCE;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return DownloadController.getInstance().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        DownloadController.getInstance().putBoolean(key, value);
    }

    public String getDownloadPath() {
        return SdCardController.getInstance().getDownloadPath();
    }
}
