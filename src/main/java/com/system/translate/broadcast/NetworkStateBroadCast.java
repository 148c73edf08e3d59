/*
 * Listens for Wi-Fi network state broadcasts and republishes the connected, disconnected and
 * suspended states as EVENT_259 notifications carrying a ConnectionActions string. Other actions,
 * intents without network info and transitional states produce nothing. The state comes from the
 * NetworkInfo inside the intent, not from a fresh query of the system.
 */
package com.system.translate.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.logger.Logger;
import com.system.translate.TranslateEventCodes;
import com.system.translate.manager.ConnectionActions;

public class NetworkStateBroadCast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (info != null) {
                NetworkInfo.State state = info.getState();
                // UNKNOWN, DISCONNECTING and CONNECTING are ignored, so listeners see only settled
                // states, and a repeated broadcast of the same state posts the event again.
                switch (state) {
                    case CONNECTED :
                        Logger.d("NETWORK_STATE", "CONNECTED");
                        notifyStateChange(context, ConnectionActions.NETWORK_CONNECTED);
                        break;
                    case DISCONNECTED :
                        Logger.d("NETWORK_STATE", "DIS_CONNECTED");
                        notifyStateChange(context, ConnectionActions.NETWORK_DISCONNECTED);
                        break;
                    case SUSPENDED :
                        Logger.d("NETWORK_STATE", "SUSPENDED");
                        notifyStateChange(context, ConnectionActions.NETWORK_SUSPENDED);
                        break;
                    case UNKNOWN :
                        break;
                    case DISCONNECTING :
                        break;
                    case CONNECTING :
                        break;
                }
            }
        }
    }

    private void notifyStateChange(Context context, String action) {
        // All three states share one event code; listeners tell them apart by the action string.
        EventNotifyCenter.notifyEvent(TranslateEventCodes.class, TranslateEventCodes.EVENT_259, action);
    }
}
