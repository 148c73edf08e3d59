package com.system.translate.manager;

/**
 * State of the hotspot scan: whether the scan service is running, the hotspot picked to join, and
 * the hotspot and download values the transfer screen compares against.
 */
public class ScanRunState {

    public static final String AP_STATE_ENABLED = ConnectionActions.ACTION_WIFI_AP_ENABLED;
    public static final String AP_STATE_DISABLED = ConnectionActions.ACTION_WIFI_AP_DISABLED;
    public static final String AP_STATE_FAILED = ConnectionActions.ACTION_WIFI_AP_FAILED;

    public static final int DOWNLOAD_SUCCESS = ConnectionActions.DOWNLOAD_SUCCESS;
    public static final int DOWNLOAD_FAILED = ConnectionActions.DOWNLOAD_FAILED;

    public static volatile boolean isScanning = false;

    private static ScanRunState instance;

    public static synchronized ScanRunState getInstance() {
        if (instance == null) {
            instance = new ScanRunState();
        }
        return instance;
    }

    /**
     * SSID of the hotspot chosen in the scan popup.
     */
    public String getSelectedHotspot() {
        return ConnectionActions.getInstance().getConnectedSsid();
    }
}
