package com.system.translate.manager;

import java.io.File;

/**
 * Names and numbers shared by the transfer room: the action strings that the wifi and hotspot
 * receivers post, the room protocol's command ids and target types, the download states of a
 * FileRecode, and the SSID of the hotspot being created or joined.
 */
public class ConnectionActions {

    /**
     * Port of the room socket; the file server listens on ShareHelper.SERVER_PORT.
     */
    public static int port = 3457;

    /**
     * The room hotspot is open; the key is not used.
     */
    public static final String PASSWORD = "";

    // hotspot (event 257), wifi (258), network (259) and supplicant (260) states
    public static final String ACTION_WIFI_AP_ENABLED = "wifi_ap_enabled";
    public static final String ACTION_WIFI_AP_DISABLED = "wifi_ap_disabled";
    public static final String ACTION_WIFI_AP_FAILED = "wifi_ap_failed";
    public static final String ACTION_WIFI_AP_DISABLE_FAILED = ACTION_WIFI_AP_FAILED;
    public static final String ACTION_WIFI_ENABLED = "wifi_enabled";
    public static final String ACTION_WIFI_DISABLED = "wifi_disabled";
    public static final String ACTION_WIFI_FAILED = "wifi_failed";
    public static final String ACTION_WIFI_ENABLE_FAILED = "wifi_enable_failed";
    public static final String ACTION_NETWORK_CONNECTED = "network_connected";
    public static final String ACTION_NETWORK_DISCONNECTED = "network_disconnected";
    public static final String ACTION_NETWORK_LOST = "network_lost";
    public static final String ACTION_SUPPLICANT_DISCONNECTED = "supplicant_disconnected";
    public static final String ACTION_SUPPLICANT_FAILED = "supplicant_failed";

    public static final String NETWORK_CONNECTED = ACTION_NETWORK_CONNECTED;
    public static final String NETWORK_DISCONNECTED = ACTION_NETWORK_DISCONNECTED;
    public static final String NETWORK_SUSPENDED = ACTION_NETWORK_LOST;
    public static final String WIFI_CONNECTED = "supplicant_connected";
    public static final String WIFI_DISCONNECTED = ACTION_SUPPLICANT_DISCONNECTED;
    public static final String WIFI_SUSPENDED = ACTION_SUPPLICANT_FAILED;

    public static final String SERVER_STARTED = "server_started";
    public static final String READ_FAILED = "read_failed";

    // room commands (Packet header)
    public static final short CMD_LOGIN = 0x1201;
    public static final short CMD_LOGOUT = 0x1202;
    public static final short CMD_DOWNLOAD = 0x1203;
    public static final short CMD_CANCEL_DOWNLOAD = 0x1204;
    public static final short CMD_COMPLETE_DOWNLOAD = 0x1205;
    public static final short CMD_KICK_OUT = 0x1206;
    public static final short CMD_BUZZ = 0x1207;

    // message targets
    public static final int TYPE_ALL = 1;
    public static final int TYPE_SINGLE = 2;
    public static final int TYPE_SERVER = 3;

    // download state of a FileRecode; 0 is waiting
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_COMPLETE = 2;
    public static final int STATE_FAILED = 3;
    public static final int STATE_PROGRESS = STATE_DOWNLOADING;
    public static final int STATE_FINISHED = STATE_COMPLETE;
    public static final int DOWNLOAD_SUCCESS = STATE_COMPLETE;
    public static final int DOWNLOAD_STATE_DONE = STATE_COMPLETE;
    public static final int DOWNLOAD_FAILED = STATE_FAILED;

    private static ConnectionActions instance;

    /**
     * SSID of the hotspot this device opened, or of the one it joins.
     */
    private String wifiName;
    private String connectedSsid;

    public static synchronized ConnectionActions getInstance() {
        if (instance == null) {
            instance = new ConnectionActions();
        }
        return instance;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    /**
     * Remembers the SSID of the hotspot being joined.
     */
    public void connect(String ssid) {
        connectedSsid = ssid;
    }

    public String getConnectedSsid() {
        return connectedSsid;
    }

    public String getLockName() {
        return "share_" + (wifiName == null ? "hotspot" : wifiName);
    }

    /**
     * Folder, relative to the external storage root, that receives files of the given type.
     */
    public static String getStorageDir(int fileType) {
        String sub;
        switch (fileType) {
            case 1:
                sub = "app";
                break;
            case 2:
                sub = "image";
                break;
            case 3:
                sub = "music";
                break;
            case 4:
                sub = "video";
                break;
            default:
                sub = "file";
                break;
        }
        return Constants.APP_DIR_NAME + File.separator + sub;
    }
}
