package com.welvavan.utils;

import android.content.SharedPreferences;

/**
 * Flags of the discovery page (the last action seen, the transfer entry clicked), and the settings
 * preferences themselves for the h5 game license flag.
 */
public class AppPreferences extends AppSettings {

    private static final String KEY_TRANSFER_CLICKED = "transfer_clicked";

    private static AppPreferences instance;

    public static synchronized AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }

    private AppPreferences() {
    }

    public static SharedPreferences getPreferences() {
        return getInstance().prefs();
    }

    /** The start time of the newest action seen, the same value as AppSettings.getLastActionTime. */
    public long getPreActionStartTime() {
        return getLastActionTime();
    }

    public void setPreActionStartTime(long time) {
        setLastActionTime(time);
    }

    public boolean isTransferClicked() {
        return getBoolean(KEY_TRANSFER_CLICKED, false);
    }

    public void setTransferClicked() {
        putBoolean(KEY_TRANSFER_CLICKED, true);
    }
}
