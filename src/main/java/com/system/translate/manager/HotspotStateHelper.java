package com.system.translate.manager;

/**
 * Tells whether this device's access point can be driven, read from the hotspot state.
 */
public class HotspotStateHelper {

    private static HotspotStateHelper instance;

    public static synchronized HotspotStateHelper getInstance() {
        if (instance == null) {
            instance = new HotspotStateHelper();
        }
        return instance;
    }

    /**
     * True when the hotspot state can be read, so the access point can be opened and closed.
     */
    public boolean isReady() {
        return WifiApHelper.getInstance().getWifiApState() != WifiApHelper.apStateUnknown;
    }
}
