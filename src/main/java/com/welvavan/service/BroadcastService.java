package com.welvavan.service;

import android.content.BroadcastReceiver;

/**
 * Account and subscription broadcasts for the game screens.
 */
public class BroadcastService {

    private BroadcastService() {
    }

    /**
     * The receiver is told when the account changes, so subscription lists reload.
     */
    public static void registerReceiver(BroadcastReceiver r) {
        ServiceHelper.registerLoginReceiver(r);
    }

    public static void unregisterReceiver(BroadcastReceiver r) {
        ServiceHelper.unregisterReceiver(r);
    }

    public static void startService() {
        ServiceHelper.startServices();
    }

    public static void broadcastLogout() {
        ServiceHelper.notifyLogout();
    }

    public static void resetMessageState() {
        ServiceHelper.clearMsgNotifications();
        ServiceHelper.clearMsgCount();
    }

    public static void broadcastMessageCounts() {
        PushMessageClient.sendCountMsg();
    }
}
