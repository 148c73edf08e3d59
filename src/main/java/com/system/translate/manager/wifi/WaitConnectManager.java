/*
 * Watches for the device losing its connection to a given network. startWaitConnect stores the
 * SSID, arms four watch flags and holds a WifiLock named after that SSID. Any of four disconnect
 * broadcasts schedules a CHECK_MSG one second later on a main-looper Handler. When the check runs,
 * it compares the current SSID from WifiApHelper with the stored one. Only a mismatch, or a null
 * on either side, reports onResult("") and clears everything.
 */
package com.system.translate.manager.wifi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.logger.Logger;
import com.system.translate.TranslateEventCodes;
import com.system.translate.manager.ConnectionActions;
import com.system.translate.manager.WifiApHelper;
import com.system.util.ResultCallback;

public class WaitConnectManager {
    private static final String TAG = "WaitConnectManager";
    /**
     * Every broadcast handler calls hasMessages before posting, so a burst of disconnect events
     * queues only one delayed SSID check.
     */
    private static final int CHECK_MSG = 1503;
    Handler handler;
    private ResultCallback listener;
    private String SSID = null;
    private WifiLockHolder wifiLock;

    /**
     * These flags are set by startWaitConnect, and this class never clears them. After clear() the
     * callback is unregistered, so they stop mattering.
     */
    private boolean waitingDisconnect;
    private boolean waitingNetworkLost;
    private boolean waitingSupplicantLost;
    private boolean waitingSupplicantFail;
    private CallbackHandler stateCallback = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 259)
        public void onRecvNetworkState(String action) {
            Logger.verbose(TAG, "recv network state action %s", action);

            if (ConnectionActions.ACTION_NETWORK_DISCONNECTED.equals(action)) {
                if (waitingDisconnect) {
                    // The null test covers a handler that clear() has already dropped.
                    if (handler != null && !handler.hasMessages(CHECK_MSG)) {
                        Logger.i(this, "监听到连接热点断开");
                        handler.sendEmptyMessageDelayed(CHECK_MSG, 1000);
                    }
                }

            } else if (ConnectionActions.ACTION_NETWORK_LOST.equals(action)) {
                if (waitingNetworkLost) {
                    if (handler != null && !handler.hasMessages(CHECK_MSG)) {
                        Logger.i(this, "监听到连接热点断开");
                        handler.sendEmptyMessageDelayed(CHECK_MSG, 1000);
                    }
                }
            }
        }

        @EventNotifyCenter.MessageHandler(message = 260)
        public void onRecvSupplicantState(String action) {
            Logger.verbose(TAG, "recv network state action %s", action);

            // Supplicant disconnect and failure take the same path as the network events and share
            // the one pending check.
            if (ConnectionActions.ACTION_SUPPLICANT_DISCONNECTED.equals(action)) {
                if (waitingSupplicantLost) {
                    if (handler != null && !handler.hasMessages(CHECK_MSG)) {
                        Logger.i(this, "监听到连接热点断开");
                        handler.sendEmptyMessageDelayed(CHECK_MSG, 1000);
                    }
                }

            } else if (ConnectionActions.ACTION_SUPPLICANT_FAILED.equals(action)) {
                if (waitingSupplicantFail) {
                    if (handler != null && !handler.hasMessages(CHECK_MSG)) {
                        Logger.i(this, "监听到连接热点断开");
                        handler.sendEmptyMessageDelayed(CHECK_MSG, 1000);
                    }
                }
            }
        }
    };

    public WaitConnectManager() {
        initHandler();
        EventNotifyCenter.add(TranslateEventCodes.class, stateCallback);

    }

    private void initHandler() {

        handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                try {
                    // Confirm the disconnect by comparing the current SSID with the watched one
                    if (msg.what == CHECK_MSG) {
                        Logger.i(this, "監測连接热点断开");
                        String ssid = WifiApHelper.getInstance().getSSID();
                        // For example, when watching "A", a current SSID of "B" or null is
                        // reported. A current "A" leaves the watch running until the next
                        // broadcast, so a drop that recovers within the second goes unreported.
                        if (ssid == null || SSID == null || !ssid.equals(SSID)) {

                            Logger.i(this, "确定连接热点断开");
                            if (listener != null)
                                listener.onResult("");
                            // clear() drops the handler and unregisters the callback, so a loss is
                            // reported at most once.
                            clear();
                        }
                    }
                    super.handleMessage(msg);
                } catch (Exception e) {
                    Logger.error(this, e.getMessage());
                }

            }
        };
    }

    /**
     * clear() is public so callers can stop watching early. It releases the lock only if one
     * exists, and it unregisters the callback.
     */
    public void clear() {
        Logger.i(this, "清理监听消息");
        listener = null;
        SSID = null;
        if (handler != null) {
            handler.removeMessages(CHECK_MSG);
            handler = null;
        }
        if (wifiLock != null) {
            wifiLock.release();
            wifiLock = null;
        }
        EventNotifyCenter.remove(stateCallback);
    }

    /**
     * Calling this again replaces the SSID and swaps the previous lock for a new one. A null
     * listener keeps the earlier one.
     */
    public void startWaitConnect(String ssid, ResultCallback listener) {
        enableNetworkLostWatch();
        enableDisconnectWatch();
        enableSupplicantLostWatch();
        enableSupplicantFailWatch();

        if (listener != null)
            this.listener = listener;

        this.SSID = ssid;

        // Releasing first means this instance holds at most one lock.
        if (wifiLock != null) {
            wifiLock.release();
            wifiLock = null;
        }
        wifiLock = new WifiLockHolder();
        wifiLock.createLock(SSID);
        wifiLock.acquire();
    }

    private void enableDisconnectWatch() {
        this.waitingDisconnect = true;

    }

    private void enableNetworkLostWatch() {
        this.waitingNetworkLost = true;
    }

    private void enableSupplicantLostWatch() {
        this.waitingSupplicantLost = true;
    }

    private void enableSupplicantFailWatch() {
        this.waitingSupplicantFail = true;
    }
}
