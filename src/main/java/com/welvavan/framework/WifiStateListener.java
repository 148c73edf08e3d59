/*
 * Callback for Wi-Fi switched on (true) or off (false), called by NetworkChangeReceiver.
 */
package com.welvavan.framework;

public interface WifiStateListener {
    void onWifiStateChanged(boolean enabled);
}
