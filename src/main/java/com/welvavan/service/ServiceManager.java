package com.welvavan.service;

import android.content.BroadcastReceiver;

/**
 * Message-tip broadcasts for the home tabs.
 */
public class ServiceManager {

    private ServiceManager() {
    }

    public static void registerReceiver(BroadcastReceiver r) {
        ServiceHelper.registerMsgTipReceiver(r);
    }

    public static void unregisterReceiver(BroadcastReceiver r) {
        ServiceHelper.unregisterReceiver(r);
    }
}
