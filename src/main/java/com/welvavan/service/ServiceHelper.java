package com.welvavan.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.welvavan.framework.AppContext;
import com.welvavan.logger.Logger;

/**
 * In-app broadcasts between screens: each register method listens for one action, and the notify
 * and refresh methods send them. Actions are ACTION_PREFIX + ".action.broadcast." + a name, the
 * same scheme PushMessageClient uses, so both reach the same receivers.
 */
public class ServiceHelper {

    private static final String TAG = "ServiceHelper";

    private static final String ACTION_BASE = PushMessageClient.ACTION_PREFIX + ".action.broadcast.";

    private ServiceHelper() {
    }

    private static void register(BroadcastReceiver r, String name) {
        IntentFilter filter = new IntentFilter(ACTION_BASE + name);
        try {
            Context context = AppContext.getInstance().getContext();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(r, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(r, filter);
            }
        } catch (Throwable e) {
            Logger.i(TAG, "register receiver err", e);
        }
    }

    private static void send(Intent intent, String name) {
        Context context = AppContext.getInstance().getContext();
        intent.setAction(ACTION_BASE + name);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Removing a receiver that is not registered is ignored.
     */
    public static void unregisterReceiver(BroadcastReceiver r) {
        PushMessageClient.unregisterReceiver2(r);
    }

    public static void registerMsgTipReceiver(BroadcastReceiver r) {
        register(r, "msgtip");
    }

    public static void registerClearMsgReceiver(BroadcastReceiver r) {
        register(r, "clearmsg");
    }

    public static void registerMsgClearReceiver(BroadcastReceiver r) {
        register(r, "clearmsg");
    }

    public static void registerMsgCountReceiver(BroadcastReceiver r) {
        register(r, "countmsg");
    }

    public static void registerUnreadCountReceiver(BroadcastReceiver r) {
        register(r, "countmsg");
    }

    public static void registerDownloadTipReceiver(BroadcastReceiver r) {
        register(r, "distip");
    }

    public static void registerDownloadStateReceiver(BroadcastReceiver r) {
        register(r, "downloadevent");
    }

    public static void registerDownloadCountReceiver(BroadcastReceiver r) {
        register(r, "downloadcount");
    }

    public static void registerNoopReceiver(BroadcastReceiver r) {
        register(r, "noop");
    }

    public static void registerReloadReceiver(BroadcastReceiver r) {
        register(r, "reload");
    }

    public static void registerListRefreshReceiver(BroadcastReceiver r) {
        register(r, "refresh");
    }

    /**
     * Lists that refresh after an account change listen for the login broadcast.
     */
    public static void registerListRefreshOnEventReceiver(BroadcastReceiver r) {
        register(r, "login");
    }

    public static void registerTaskResultReceiver(BroadcastReceiver r) {
        register(r, "taskresult");
    }

    public static void registerTaskProgressReceiver(BroadcastReceiver r) {
        register(r, "taskprogress");
    }

    public static void registerKickUserReceiver(BroadcastReceiver r) {
        register(r, "kickuser");
    }

    public static void registerSetHomeIdxReceiver(BroadcastReceiver r) {
        register(r, "SetHomeIdx");
    }

    public static void registerProfileRefreshReceiver(BroadcastReceiver r) {
        register(r, "profile");
    }

    public static void registerProfileReloadReceiver(BroadcastReceiver r) {
        register(r, "profile");
    }

    public static void registerUserInfoReceiver(BroadcastReceiver r) {
        register(r, "profile");
    }

    public static void registerThemeResetReceiver(BroadcastReceiver r) {
        register(r, "themereset");
    }

    public static void registerClearClassTipReceiver(BroadcastReceiver r) {
        register(r, "clearclasstip");
    }

    public static void registerLoginReceiver(BroadcastReceiver r) {
        register(r, "login");
    }

    public static void registerLogoutReceiver(BroadcastReceiver r) {
        register(r, "logout");
    }

    public static void registerBindDeviceReceiver(BroadcastReceiver r) {
        register(r, "binddevice");
    }

    public static void registerCheckPushReceiver(BroadcastReceiver r) {
        register(r, "checkpush");
    }

    public static void notifyLoginChanged() {
        PushMessageClient.sendLogin();
    }

    public static void notifyLogout() {
        PushMessageClient.sendLogout();
    }

    public static void notifyProfileChanged() {
        PushMessageClient.sendProfile();
    }

    public static void sendKickUser(long uid, String reason) {
        PushMessageClient.sendKickUser(uid, reason);
    }

    public static void refreshBbs() {
        PushMessageClient.sendRefresh();
    }

    /**
     * The message tips changed; tip views reload their counts.
     */
    public static void refreshTips() {
        PushMessageClient.sendMsgTip();
    }

    public static void clearMsgCount() {
        send(new Intent(), "clearmsg");
    }

    /**
     * Tells count views the number of unread messages and of new ones since the last update.
     */
    public static void updateMsgCount(long count, long increase) {
        Intent intent = new Intent();
        intent.putExtra("count", count);
        intent.putExtra("increase", increase);
        send(intent, "countmsg");
    }

    public static void clearMsgNotifications() {
        MessageNotifier.getInstance().cancelAll();
    }

    /**
     * Message counts arrive by push, so no polling timer runs and there is nothing to stop.
     */
    public static void cancelMsgTimer() {
    }

    /**
     * After a login: the push binding is checked again for the new account.
     */
    public static void startServices() {
        PushServiceStarter.startService(AppContext.getInstance().getContext());
    }
}
