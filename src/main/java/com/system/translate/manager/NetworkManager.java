package com.system.translate.manager;

/**
 * Network state for the rest of the app, read through WifiApHelper.
 */
public class NetworkManager {

    private static NetworkManager instance;

    public static synchronized NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    public boolean isWifiConnected() {
        return WifiApHelper.getInstance().isWifiConnected();
    }
}
