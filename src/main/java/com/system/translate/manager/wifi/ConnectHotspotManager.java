/*
 * Joins an open, password-less Wi-Fi network by SSID and reports the outcome once through a
 * LoadCallback. connect stores the SSID and listener; if WifiStateUtil.canConnect() allows,
 * enableNetworkAsync deletes saved configs for that SSID. A new thread then sets connectPending,
 * arms a 15-second timeout, adds a fresh config and enables it, using a static IP on API 14–20 and
 * DHCP otherwise. The callbackHandler waits for a network-connected event and, 1.5 s later,
 * compares the current SSID with the requested one: a match reports success, a mismatch retries
 * the enable. The timeout, a match, a cancelled connect with a listener, or a blank SSID end the
 * run through clear().
 */
package com.system.translate.manager.wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.logger.Logger;
import com.system.translate.TranslateEventCodes;
import com.system.translate.manager.ConnectionActions;
import com.system.translate.manager.WifiApHelper;
import com.system.util.IpConfigUtil;
import com.system.util.ShareHelper;
import com.system.util.WifiStateUtil;
import com.system.util.LoadCallback;

import java.net.InetAddress;
import java.util.List;

public class ConnectHotspotManager {

    private static final String TAG = "ConnectHotManager";

    /**
     * Handler message id for the connection timeout armed by every enable attempt.
     */
    private static final int CONNECT_TIMEOUT_MSG = 1302;

    Handler handler;

    /**
     * Raw SSID without quotes; it is quoted only when compared with stored WifiConfiguration
     * SSIDs. It is kept between calls so a later connect can delete the old network's configs.
     */
    private String SSID = null;

    private LoadCallback listener;

    private WifiManager wifiManager;

    /**
     * Set on the worker thread before the network is enabled and cleared on the first handled
     * connected event, so later connected events are ignored unless a retry sets it again.
     */
    private boolean connectPending;

    private boolean cancel = false;

    /**
     * The handler exists before the event registration, so the timeout machinery is ready when
     * events start arriving.
     */
    public ConnectHotspotManager() {
        initHandler();
        wifiManager = (WifiManager) ShareHelper.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        EventNotifyCenter.add(TranslateEventCodes.class, callbackHandler);
    }

    private void initHandler() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    // No confirmed connection within 15 s of an attempt, so the run reports
                    // failure and clears all state.
                    if (msg.what == CONNECT_TIMEOUT_MSG) {
                        if (listener != null) {
                            listener.onFailure();
                        }
                        clear();
                    }

                    super.handleMessage(msg);
                } catch (Exception e) {
                    Logger.error(this, e.getMessage());
                }
            }
        };
    }

    /**
     * Public so callers can abort. Once it runs, the handler is null, so later attempts arm no
     * timeout and the delayed SSID check cannot be posted.
     */
    public void clear() {
        listener = null;
        SSID = null;

        if (handler != null) {
            handler.removeMessages(CONNECT_TIMEOUT_MSG);
            handler = null;
        }

        EventNotifyCenter.remove(callbackHandler);
    }

    private CallbackHandler callbackHandler = new CallbackHandler() {
        // connectPending stays set when shouldHandleConnected() rejects the event, so a later
        // connected event can still be handled.
        @EventNotifyCenter.MessageHandler(message = 259)
        public void onRecvWifiApState(String action) {
            Logger.infoFormat(TAG, "recv network state action %s", action);
            if (ConnectionActions.ACTION_NETWORK_CONNECTED.equals(action)) {
                if (connectPending) {
                    Logger.d("", "connect wifi state connected cancel = "
                            + cancel);
                    if (!WifiStateUtil.shouldHandleConnected()) {
                        Logger.d("", "connect wifi succ return!!!!!!!!!!");
                        return;
                    }
                    // A cancelled run reports failure and clears only when a listener is present;
                    // otherwise the state stays as it is.
                    if (cancel) {
                        if (listener != null) {
                            listener.onFailure();
                            clear();
                        }
                    } else {
                        // Cleared before the delayed check so a retry through tryEnableNetwork can
                        // set it again for the next connected event.
                        clearConnectPending();

                        if (listener != null) {
                            // 延迟后判断当前连接的SSID是否是自己的
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    String ssid = WifiApHelper.getInstance().getSSID();
                                    Logger.d("", "connect wifi ssid = " + SSID + ", id = " + ssid);
                                    // An exact, case-sensitive match with the requested SSID; a
                                    // null SSID, meaning not associated, counts as a mismatch and
                                    // triggers a retry.
                                    if (ssid != null && ssid.equals(SSID)) {
                                        if (listener != null) {
                                            Logger.notice(this, "连接热点成功");
                                            listener.onSuccess();
                                            clear();
                                        }

                                        // When a listener was set, clear() has already removed the
                                        // timeout and nulled the handler, so this removal only
                                        // acts when no listener was present.
                                        if (handler != null) {
                                            handler.removeMessages(CONNECT_TIMEOUT_MSG);
                                        }
                                    } else {
                                        // Retrying deletes and re-adds the config and arms another
                                        // timeout, while earlier timeouts stay queued, so the
                                        // first one to expire ends the run.
                                        tryEnableNetwork();
                                    }
                                }
                            }, 1500);
                        }
                    }
                }
            }
        }
    };

    /**
     * An SSID that is null or only whitespace, such as "  ", fails at once and tears the instance
     * down.
     */
    public void connect(String SSID, LoadCallback listener) {
        Logger.notice(this, "开始连接热点：" + SSID);
        if (SSID == null || SSID.trim().equals("")) {
            Logger.notice(this, "WIFI ssid is null or ");
            if (listener != null) {
                listener.onFailure();
            }
            clear();
            return;
        }

        if (listener != null) {
            this.listener = listener;
        }

        // Switching to a new SSID first removes the saved configs for the previous one so they do
        // not linger on the device.
        if (this.SSID != null && this.SSID.trim().length() > 0) {
            deleteMatchingConfigs(this.SSID);
        }
        this.SSID = SSID;
        tryEnableNetwork();

    }

    /**
     * When WifiStateUtil.canConnect() is false, nothing is attempted and no timeout is armed.
     */
    private void tryEnableNetwork() {
        if (WifiStateUtil.canConnect()) {
            enableNetworkAsync();
        }
    }

    private void setConnectPending() {
        connectPending = true;
    }

    private void clearConnectPending() {
        connectPending = false;
    }

    /**
     * The stale configs are deleted on the caller's thread before the worker starts; synchronized
     * serializes overlapping calls only for that deletion and the thread start, not for the
     * worker's work.
     */
    private synchronized void enableNetworkAsync() {
        deleteMatchingConfigs(SSID);

        Logger.i(this, "into enableNetwork(WifiConfiguration wifiConfig)");
        new Thread(new Runnable() {
            @Override
            public void run() {
                setConnectPending();

                if (handler != null) {
                    handler.sendEmptyMessageDelayed(CONNECT_TIMEOUT_MSG, 15 * 1000);
                }

                int wcgID = 0;

                // ICE_CREAM_SANDWICH is API 14 and LOLLIPOP is 21, so API 14 to 20 take the
                // static-IP path and every other level uses DHCP.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    wcgID = addStaticNetwork(SSID);
                    // Both add methods return -1 when adding fails.
                    if (wcgID >= 0) {
                        enableNetworkById(wcgID);
                    }
                } else {
                    wcgID = addDynamicNetwork(SSID);
                    if (wcgID >= 0) {
                        enableNetworkById(wcgID);
                    }
                }
            }
        }).start();
    }

    /**
     * Passing true for disableOthers makes the system disable all other configured networks so the
     * device attaches to this one; WifiConfigCleaner.restoreNetworks re-enables them later.
     */
    private boolean enableNetworkById(int wcgID) {
        Logger.i(this, "into enableNetwork(WifiConfiguration wifiConfig)");
        boolean flag = wifiManager.enableNetwork(wcgID, true);
        Logger.i(this, "out enableNetwork(WifiConfiguration wifiConfig)");

        return flag;
    }

    /**
     * Stored SSIDs are quoted, so "Foo" is compared as "\"Foo\"" and matched case-insensitively,
     * which also removes a "FOO" entry. A null list, as when Wi-Fi is off, skips both the removal
     * and the save.
     */
    private void deleteMatchingConfigs(String SSID) {
        Logger.i(this, "into deleteMoreCon(String SSID) SSID= " + SSID);
        String destStr = "\"" + SSID + "\"";
        Logger.i(this, "connectConfig  SSID= " + destStr);
        List<WifiConfiguration> existingConfigs = wifiManager.getConfiguredNetworks();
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
     * Builds an open-network config: every allowed set is cleared, only KeyMgmt.NONE is enabled,
     * and WEP key 0 is an empty quoted string at priority 0.
     */
    private WifiConfiguration createOpenConfig(String SSID) {
        Logger.infoFormat(this, "into nopass  SSID = " + SSID + " Type = ");
        WifiConfiguration config = new WifiConfiguration();
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();

        // SSID 需用双引号括起来
        config.SSID = "\"" + SSID + "\"";
        config.priority = 0;
        Logger.infoFormat(this, "into wifi热点连接配置   config.SSID = " + config.SSID);

        config.wepKeys[0] = "\"" + "\"";
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        config.wepTxKeyIndex = 0;
        config.status = WifiConfiguration.Status.ENABLED;
        Logger.infoFormat(this, "out nopass  SSID = " + SSID + " Type = ");

        return config;
    }

    //动态IP分配
    private int addDynamicNetwork(String SSID) {
        // Returns the new network id, or -1 when addNetwork fails or any exception is thrown.
        int wcgID = 0;
        try {
            Logger.notice(this, "动态IP申请");
            WifiConfiguration config = createOpenConfig(SSID);
            wcgID = wifiManager.addNetwork(config);
            Logger.i(this, "into enableNetwork(WifiConfiguration wifiConfig) wcID = " + wcgID);
            // addNetwork returns -1 on failure, and callers get -1 too.
            if (wcgID < 0) {
                Logger.i(this, "into enableNetwork(WifiConfiguration wifiConfig) addNetWork fail!");
                return -1;
            }

        } catch (Exception e) {
            Logger.error(this, e.getMessage());
            wcgID = -1;
        }
        return wcgID;
    }

    //静态IP分配
    private int addStaticNetwork(String SSID) {
        // Looks up the system's stored copy by its new id so the IP settings land on that object;
        // if no copy is found, the locally built config is updated instead.
        int wcgID = 0;
        try {
            Logger.notice(this, "静态IP申请");
            WifiConfiguration config = createOpenConfig(SSID);
            WifiConfiguration selectedWifiConfig = config;
            wcgID = wifiManager.addNetwork(config);
            Logger.i(this, "into enableNetwork(WifiConfiguration wifiConfig) wcID = " + wcgID);
            if (wcgID < 0) {
                Logger.i(this, "into enableNetwork(WifiConfiguration wifiConfig) addNetWork fail!");
                return -1;
            }

            List<WifiConfiguration> wifiConfigurations = wifiManager.getConfiguredNetworks();
            for (WifiConfiguration wifiConfiguration : wifiConfigurations) {
                if (wifiConfiguration.networkId == wcgID) {
                    selectedWifiConfig = wifiConfiguration;
                    break;
                }
            }

            // local ip begin:
            IpConfigUtil.setIpAssignment("STATIC", selectedWifiConfig);

            // Math.random() * 128 truncates to 0 to 127, so adding 127 gives a host suffix from
            // 127 to 254; for example, 0.5 gives 64 + 127 = 191.
            int suffix = (int) (Math.random() * 128) + 127;
            String curIP = "192.168.43." + suffix;

            // local ip
            Logger.i(this, "ip:" + curIP);
            IpConfigUtil.setIpAddress(InetAddress.getByName(curIP), 24, selectedWifiConfig);
            // gate
            IpConfigUtil.setGateway(InetAddress.getByName("192.168.43.1"), selectedWifiConfig);
            // dns
            IpConfigUtil.setDns(InetAddress.getByName("127.0.0.1"), InetAddress.getByName("127.0.0.1"), selectedWifiConfig);

            // The static settings are pushed to the system before enableNetworkById is called on
            // the returned id.
            wifiManager.updateNetwork(selectedWifiConfig);
        } catch (Exception e) {
            Logger.error(this, e.getMessage());
            wcgID = -1;
        }
        return wcgID;
    }

    /**
     * Only read when a connected event is handled; setting it does not stop a thread or timeout
     * that is already running.
     */
    public void setCancel(boolean isCancel) {
        this.cancel = isCancel;
    }
}
