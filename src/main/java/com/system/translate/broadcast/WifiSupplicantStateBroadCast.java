/*
 * Reacts to Wi-Fi supplicant state changes by checking the active network through
 * ConnectivityManager and publishing the result as EVENT_260 with a ConnectionActions string. The
 * broadcast itself supplies no state; checkConnectivity is public, so it can also be called
 * directly to publish the current connectivity.
 */
package com.system.translate.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.logger.Logger;
import com.system.translate.TranslateEventCodes;
import com.system.translate.manager.ConnectionActions;
import com.system.util.ShareHelper;

public class WifiSupplicantStateBroadCast extends BroadcastReceiver {
    private static final String TAG = "WifiSupplicantStateBroadCast";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
            checkConnectivity(context);
        }
    }

    public void checkConnectivity(Context context) {
        // The service is fetched from the application context held by ShareHelper, not from the
        // context passed in.
        ConnectivityManager conn = (ConnectivityManager) ShareHelper.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service is reported as WIFI_DISCONNECTED.
        if (conn == null) {
            Logger.i(TAG, "DIS_CONNECTED1");
            notifyStateChange(context, ConnectionActions.WIFI_DISCONNECTED);
            return;
        }
        NetworkInfo info = conn.getActiveNetworkInfo();
        // The active network may be of any type, not only Wi-Fi; no active network or an
        // unavailable one is reported as disconnected in the else branch.
        if (info != null && info.isAvailable()) {
            NetworkInfo.State state = info.getState();
            // Transitional and unknown states publish nothing, so no event goes out for them.
            switch (state) {
                case CONNECTED:
                    Logger.i(TAG, "CONNECTED");
                    notifyStateChange(context, ConnectionActions.WIFI_CONNECTED);
                    break;

                case DISCONNECTED:
                    Logger.i(TAG, "DIS_CONNECTED");
                    notifyStateChange(context, ConnectionActions.WIFI_DISCONNECTED);
                    break;

                case SUSPENDED:
                    Logger.i(TAG, "SUSPENDED");
                    notifyStateChange(context, ConnectionActions.WIFI_SUSPENDED);
                    break;
                case UNKNOWN:
                    break;
                case DISCONNECTING:
                    break;
                case CONNECTING:
                    break;
            }
        }else{
            Logger.i(TAG, "DIS_CONNECTED2");
            notifyStateChange(context, ConnectionActions.WIFI_DISCONNECTED);
        }
    }

    private void notifyStateChange(Context context, String action) {
        EventNotifyCenter.notifyEvent(TranslateEventCodes.class, TranslateEventCodes.EVENT_260, action);
    }
}
