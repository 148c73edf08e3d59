/*
 * Undoes a hotspot connection. cancelConnection deletes every saved configuration whose quoted
 * SSID matches case-insensitively, saves, and then re-enables all remaining configured networks.
 */
package com.system.translate.manager.wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.welvavan.logger.Logger;
import com.system.util.ShareHelper;

import java.util.List;

public class WifiConfigCleaner {

    private WifiManager wifiManager;

    public WifiConfigCleaner() {
        wifiManager = (WifiManager) ShareHelper.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * 取消对某个热点的连接
     */
    public void cancelConnection(String SSID) {
        Logger.notice(this, "开始取消对某个热点的连接");
        deleteMatchingConfigs(SSID);
        restoreNetworks();
    }

    /**
     * 删除对应的连接记录
     */
    private void deleteMatchingConfigs(String SSID) {
        Logger.notice(this, "删除对应的连接记录");
        Logger.i(this, "into deleteMoreCon(String SSID) SSID= " + SSID);
        String destStr = "\"" + SSID + "\"";
        Logger.i(this, "connectConfig  SSID= " + destStr);
        List<WifiConfiguration> existingConfigs = wifiManager
                .getConfiguredNetworks();
        if (existingConfigs != null) {
            for (WifiConfiguration existingConfig : existingConfigs) {
                if (existingConfig.SSID.equalsIgnoreCase(destStr)) {
                    Logger.i(this, "existingConfig contain SSID = "
                            + existingConfig.SSID);
                    wifiManager.disableNetwork(existingConfig.networkId);
                    wifiManager.removeNetwork(existingConfig.networkId);
                }
            }
            wifiManager.saveConfiguration();
            Logger.i(this, "out deleteMoreCon(String SSID) SSID= " + SSID);
        }
    }

    /**
     * Runs even when the deletion found no list, and re-reads the list so the removed entries are
     * no longer in it.
     */
    private void restoreNetworks() {
        Logger.notice(this, "恢复原来的连接状态");
        List<WifiConfiguration> existingConfigs = wifiManager.getConfiguredNetworks();
        if (existingConfigs != null) {
            for (WifiConfiguration existingConfig : existingConfigs) {
                // Passing false for disableOthers makes each network eligible again without
                // forcing a choice, reversing the effect of an enableNetwork call that disabled
                // all others.
                wifiManager.enableNetwork(existingConfig.networkId, false);
            }
            wifiManager.saveConfiguration();
        }
    }
}
