/*
 * Keeps a process-wide list of nearby peers found in Wi-Fi scan results. The singleton registers
 * for the scan-result event when created. Each event re-reads the system scan results and keeps
 * only SSIDs that UserIdGenerator.isValidId accepts. Each kept SSID becomes a WifiMsg carrying the
 * hotspot IP, and the listener is told with onResult(null). startScan sets the listener, announces
 * an existing non-empty list, and asks ConnectManager to turn Wi-Fi on when it is off.
 */
package com.system.translate.manager.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.logger.Logger;
import com.system.translate.TranslateEventCodes;
import com.system.translate.dao.WifiMsg;
import com.system.translate.manager.WifiApHelper;
import com.system.translate.manager.socket.ConnectManager;
import com.system.util.LoadCallback;
import com.system.util.ResultCallback;
import com.system.util.ShareHelper;
import com.system.util.UserIdGenerator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WifiScanManager {

    private static final String TAG = "WifiDescoverManager";

    /**
     * The instance is created lazily by getInstance without locking and reset to null by clearAll,
     * so the next getInstance builds and registers a fresh one.
     */
    private static WifiScanManager instance;
    private List<WifiMsg> scanList = null;
    ResultCallback listener;

    private CallbackHandler scanCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 256)
        public void onRecvWifiScanResult() {
            Logger.d(TAG, "recv scan result notify");
            refreshScanResults();
        }
    };

    private WifiScanManager() {
        scanList = new ArrayList<WifiMsg>();
        EventNotifyCenter.add(TranslateEventCodes.class, scanCallback);
    }

    public static WifiScanManager getInstance() {
        if (instance == null)
            instance = new WifiScanManager();
        return instance;
    }

    /**
     * clear() drops only the listener. The list and the event registration stay, so later scans
     * still refresh the list.
     */
    public void clear() {
        listener = null;
    }

    public void clearAll() {
        if (scanList != null)
            scanList.clear();
        listener = null;
        scanList = null;
        instance = null;
        EventNotifyCenter.remove(scanCallback);
    }

    public void startScan(ResultCallback listener) {
        Logger.notice(this, "开始扫描");

        if (listener != null)
            this.listener = listener;

        // For example, with three peers kept from an earlier scan, the listener is told at once
        // instead of waiting for the next scan event.
        if (getList().size() > 0 && this.listener != null) {
            this.listener.onResult(null);
        }

        if (!WifiApHelper.getInstance().isWifiEnabled()) {
            ConnectManager.getInstance().enableWifi(new LoadCallback() {

                @Override
                public void onSuccess() {
                    Logger.i(this, "网络开启成功");
                }

                @Override
                public void onFailure() {
                    Logger.i(this, "网络开启失败");
                }
            });
        }
    }

    public void refreshScanResults() {
        WifiManager mWifimanager = (WifiManager) ShareHelper.getInstance().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> scanResults = mWifimanager.getScanResults();
        // A null or empty result leaves the previous list untouched and does not notify the
        // listener.
        if (CollectionUtils.isNullOrEmpty(scanResults)) {
            Logger.warn(this, "scan result is NULL");
        } else {
            if (scanList != null)
                scanList.clear();
            else
                scanList = new ArrayList<WifiMsg>();

            for (ScanResult scan : scanResults) {
                String ssid = scan.SSID;
                // Only SSIDs that pass isValidId become entries; every other network is skipped.
                if (!UserIdGenerator.isValidId(ssid)) {
                    continue;
                }
                WifiMsg msg = new WifiMsg();
                msg.setMsgFromSSID(ssid);
                msg.setType(0);
                msg.setIp(ShareHelper.getInstance().getHotspotIp());
                // Removing any entry with the same id before adding keeps one entry per id when
                // several scan results map to it.
                removeById(msg.getId());
                scanList.add(msg);
            }
            if (listener != null)
                listener.onResult(null);

        }
    }

    private void removeById(String id) {
        if (scanList != null) {
            Iterator<WifiMsg> iterator = scanList.iterator();
            WifiMsg msg;
            while (iterator.hasNext()) {
                msg = iterator.next();
                if (msg.getId().equals(id)) {
                    // The loop breaks right after the removal, so the iterator is not advanced
                    // again once the list has changed.
                    scanList.remove(msg);
                    break;
                }
            }
        }

    }

    /**
     * getList returns a fresh ArrayList holding the same WifiMsg objects, and returns an empty
     * list, not null, after clearAll. Callers can change the list without touching scanList.
     */
    public synchronized List<WifiMsg> getList() {
        List<WifiMsg> list = new ArrayList<WifiMsg>();
        if (scanList != null) {
            list.addAll(scanList);
        }
        return list;
    }

}
