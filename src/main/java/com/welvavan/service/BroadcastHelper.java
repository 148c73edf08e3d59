package com.welvavan.service;

import android.content.BroadcastReceiver;

/**
 * Lets the exchange-center screens refresh when the profile (points, exchanges) changes.
 */
public class BroadcastHelper {

    private BroadcastHelper() {
    }

    public static void registerReceiver(BroadcastReceiver r) {
        ServiceHelper.registerProfileRefreshReceiver(r);
    }

    public static void unregisterReceiver(BroadcastReceiver r) {
        ServiceHelper.unregisterReceiver(r);
    }
}
