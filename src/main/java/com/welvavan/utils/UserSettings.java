package com.welvavan.utils;

/**
 * AppSettings under the name the Xiaomi login uses; the uid is the one SettingsManager.getMiUid
 * reads.
 */
public class UserSettings extends AppSettings {

    private static UserSettings instance;

    public static synchronized UserSettings getInstance() {
        if (instance == null) {
            instance = new UserSettings();
        }
        return instance;
    }

    private UserSettings() {
    }

    public void setUid(long uid) {
        SettingsManager.getInstance().setMiUid(uid);
    }
}
