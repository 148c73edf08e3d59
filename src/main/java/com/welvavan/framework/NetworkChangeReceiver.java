/*
 * A broadcast receiver that logs Wi-Fi and connectivity changes, posts DownloadEvents event 270
 * with TRUE or FALSE on the UI thread through EventNotifyCenter, and forwards Wi-Fi on/off changes
 * to registered WifiStateListener objects. onReceive checks the intent's action against three
 * separate cases, then passes the intent to each listener through dispatchWifiState, which filters
 * for the Wi-Fi state action itself. The listener list is shared between addListener,
 * removeListener and each broadcast.
 */
package com.welvavan.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class NetworkChangeReceiver extends BroadcastReceiver {

    private final String tag = "NetworkChangeReceiver";

    /**
     * addListener keeps duplicates out, and listeners are called in the order they registered.
     */
    private List<WifiStateListener> listeners = new ArrayList<>();

    private void dispatchWifiState(Intent intent, WifiStateListener listener) {
        String action = intent.getAction();
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            // A missing extra reads as 0 (WIFI_STATE_DISABLING), which matches neither case; only
            // the disabled and enabled states reach the listener.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            switch (wifiState) {
                case WifiManager.WIFI_STATE_DISABLED:
                    listener.onWifiStateChanged(false);
                    break;
                case WifiManager.WIFI_STATE_ENABLED:
                    listener.onWifiStateChanged(true);
                    break;
            }
        }
    }

    public void addListener(WifiStateListener listener) {
        // contains() compares with equals, so a listener equal to one already registered is not
        // added again.
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    public void removeListener(WifiStateListener listener) {
        // Removes the first equal entry; removing a listener that is not registered does nothing.
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only DISCONNECTED and CONNECTED are handled, and only CONNECTED posts event 270 with
        // TRUE.
        if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            Logger.info(tag, "网络状态改变");
            NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            NetworkInfo.State state = networkInfo.getState();
            if (state.equals(NetworkInfo.State.DISCONNECTED)) {
                Logger.info(tag, "wifi网络连接断开");
            } else if (state.equals(NetworkInfo.State.CONNECTED)) {
                Logger.info(tag, "连接到网络");
                EventNotifyCenter.notifyEventUiThread(DownloadEvents.class,
                        270,
                        Boolean.TRUE);
            }
        }

        // This is the same action string as WifiManager.WIFI_STATE_CHANGED_ACTION. This branch
        // only logs, and a missing state extra defaults to 1, which is WIFI_STATE_DISABLED.
        if (intent.getAction().equals("android.net.wifi.WIFI_STATE_CHANGED")) {
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 1);
            switch (wifiState) {
                case WifiManager.WIFI_STATE_DISABLED:
                    Logger.info(tag, "系统关闭wifi");
                    break;
                case WifiManager.WIFI_STATE_ENABLED:
                    Logger.info(tag, "系统开启wifi");
                    break;
            }
        }

        String action = intent.getAction();
        // TRUE is posted only when the broadcast network is connected and the Wi-Fi network is
        // connected too. A connected non-Wi-Fi network posts nothing, and any other state,
        // including a missing extra, posts FALSE.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (activeNetInfo != null && NetworkInfo.State.CONNECTED == activeNetInfo.getState()) {
                try {
                    // A NullPointerException in this lookup, for example when getSystemService
                    // returns no manager, is logged here and does not leave the receiver.
                    NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if (wifiInfo != null && NetworkInfo.State.CONNECTED == wifiInfo.getState()) {
                        Logger.info(tag, "WIFI网络已连接");
                        EventNotifyCenter.notifyEventUiThread(DownloadEvents.class,
                                270,
                                Boolean.TRUE);
                    }
                } catch (NullPointerException err) {
                    Logger.error(tag, "onReceive wifi err " + err);
                }
            } else {
                EventNotifyCenter.notifyEventUiThread(DownloadEvents.class,
                        270,
                        Boolean.FALSE);
                Logger.info(tag, "无网络连接");
            }
        }

        // Runs for every intent after the checks above; dispatchWifiState decides per intent
        // whether the listener is called.
        for (WifiStateListener listener : listeners) {
            dispatchWifiState(intent, listener);
        }
    }
}
