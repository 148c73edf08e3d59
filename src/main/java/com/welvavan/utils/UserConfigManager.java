package com.welvavan.utils;

import com.welvavan.module.topic.CreatePowerInfo;

/**
 * Per-user configuration of the topic screens: the forum regulation flag and the cached posting
 * and commenting permissions of each user.
 */
public class UserConfigManager extends AppSettings {

    private static final String KEY_CREATE_POWER = "create_power_";

    private static UserConfigManager instance;

    public static synchronized UserConfigManager getInstance() {
        if (instance == null) {
            instance = new UserConfigManager();
        }
        return instance;
    }

    private UserConfigManager() {
    }

    /** The permissions last cached for the user, or null. */
    public CreatePowerInfo getCreatePowerInfo(long userId) {
        return getObject(KEY_CREATE_POWER + userId, CreatePowerInfo.class);
    }
}
