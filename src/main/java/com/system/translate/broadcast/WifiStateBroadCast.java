package com.system.translate.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.logger.Logger;
import com.system.translate.TranslateEventCodes;
import com.system.translate.manager.ConnectionActions;

/**
 * Turns Wi-Fi on/off broadcasts into EVENT_258 notifications carrying a ConnectionActions string.
 * An unknown state after enabling or disabling reports that the switch failed.
 */
public class WifiStateBroadCast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            return;
        }
        int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
        int previous = intent.getIntExtra(WifiManager.EXTRA_PREVIOUS_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
        Logger.d("WIFI_STATE", "state " + state + ", previous " + previous);
        if (state == WifiManager.WIFI_STATE_ENABLED) {
            notifyStateChange(ConnectionActions.ACTION_WIFI_ENABLED);
        } else if (state == WifiManager.WIFI_STATE_DISABLED) {
            notifyStateChange(ConnectionActions.ACTION_WIFI_DISABLED);
        } else if (state == WifiManager.WIFI_STATE_UNKNOWN) {
            if (previous == WifiManager.WIFI_STATE_ENABLING) {
                notifyStateChange(ConnectionActions.ACTION_WIFI_ENABLE_FAILED);
            } else if (previous == WifiManager.WIFI_STATE_DISABLING) {
                notifyStateChange(ConnectionActions.ACTION_WIFI_FAILED);
            }
        }
    }

    private void notifyStateChange(String action) {
        EventNotifyCenter.notifyEvent(TranslateEventCodes.class, TranslateEventCodes.EVENT_258, action);
    }
}
