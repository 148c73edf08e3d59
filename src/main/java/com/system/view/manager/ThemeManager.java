package com.system.view.manager;

import com.system.view.dao.UserConfig;

/**
 * The head icons of the transfer screen, taken from ShareDeviceManager: this device's own icon
 * and user, and the icon of a given index.
 */
public class ThemeManager {

    private static ThemeManager instance;

    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    public int getMyIconRes() {
        return ShareDeviceManager.getInstance().getIconResource();
    }

    public int getIconRes(int index) {
        return ShareDeviceManager.getInstance().getIconResourceAt(index);
    }

    public UserConfig getMyUser() {
        return ShareDeviceManager.getInstance().getIconConfig();
    }
}
