/*
 * Static helpers for broadcasts sent and received inside this app, each action built as the
 * application id followed by ".action.broadcast." and a name. A send method fills an Intent with
 * an action and extras and hands it to sendAppBroadcast, which limits delivery to this package. A
 * register method builds a one-action filter and passes it to registerReceiver2, which handles the
 * API 33 export flag and swallows failures. A sender and its receiver match only while both use
 * the same suffix and extra keys, so a change to one side must be made on the other too.
 */
package com.welvavan.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import com.welvavan.build.BuildInfo;
import com.welvavan.framework.AppContext;
import com.welvavan.logger.Logger;

public class PushMessageClient {

    private static final String TAG = "PushMessageClient";

    /**
     * Read once when the class is initialised; with an application id a.b, sendMsgTip sends
     * a.b.action.broadcast.msgtip.
     */
    public static final String ACTION_PREFIX = BuildInfo.getApplicationId();

    /** The action of the unzip result broadcast, for receivers registered on a context directly. */
    public static final String ZipRet = ACTION_PREFIX + ".action.broadcast.unzipret";

    /**
     * Carries no extras; a receiver from registerMsgTip gets only the action.
     */
    public static void sendMsgTip() {
        Intent intent = new Intent();
        intent.setAction(ACTION_PREFIX + ".action.broadcast.msgtip");
        sendAppBroadcast(intent);
    }

    public static void sendProfile() {
        Intent intent = new Intent();
        intent.setAction(ACTION_PREFIX + ".action.broadcast.profile");
        sendAppBroadcast(intent);
    }

    public static void sendRefresh() {
        Intent intent = new Intent();
        intent.setAction(ACTION_PREFIX + ".action.broadcast.refresh");
        sendAppBroadcast(intent);
    }

    /**
     * Both extras are ints, so receivers read them with getIntExtra under the keys "stat" and
     * "time".
     */
    public static void sendRootStat(int stat, int time) {
        Intent intent = new Intent();
        intent.setAction(ACTION_PREFIX + ".action.broadcast.root");
        intent.putExtra("stat", stat);
        intent.putExtra("time", time);
        sendAppBroadcast(intent);
    }

    /**
     * The action keeps the capitals of "SetHomeIdx"; IntentFilter matching is case-sensitive, so
     * registerSetHomeIdx must use the same spelling.
     */
    public static void sendSetHomeIdx(int tabIdx){
        Intent intent = new Intent();
        intent.setAction(ACTION_PREFIX + ".action.broadcast.SetHomeIdx");
        intent.putExtra("tabIdx", tabIdx);
        sendAppBroadcast(intent);
    }

    public static void sendUpdateScript(int type){
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.setAction(ACTION_PREFIX + ".action.broadcast.updatescript");
        sendAppBroadcast(intent);
    }

    /**
     * Can be called for a receiver that was never registered or was already removed; the
     * platform's IllegalArgumentException is caught so the call just returns.
     */
    public static void unregisterReceiver2(BroadcastReceiver r) {
        try {
            AppContext.getInstance().getContext().unregisterReceiver(r);
        } catch (IllegalArgumentException e) {
            // receiver was not registered
        }
    }

    /**
     * Each register method follows the same pattern: one action in a new filter, then
     * registerReceiver2; the receiver stays registered until unregisterReceiver2 is called with
     * it.
     */
    public static void registerCheckPush(BroadcastReceiver r) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PREFIX + ".action.broadcast.checkpush");
        registerReceiver2(r, filter);
    }

    public static void registerClassTip(BroadcastReceiver r) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PREFIX + ".action.broadcast.classtip");
        registerReceiver2(r, filter);
    }

    public static void registerClearClassTip(BroadcastReceiver r) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PREFIX + ".action.broadcast.clearclasstip");
        registerReceiver2(r, filter);
    }

    public static void registerCountMsg(BroadcastReceiver r) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PREFIX + ".action.broadcast.countmsg");
        registerReceiver2(r, filter);
    }

    public static void registerDisTip(BroadcastReceiver r) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PREFIX + ".action.broadcast.distip");
        registerReceiver2(r, filter);
    }

    public static void registerDownloadEvent(BroadcastReceiver r) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PREFIX + ".action.broadcast.downloadevent");
        registerReceiver2(r, filter);
    }

    public static void registerKickUser(BroadcastReceiver r) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PREFIX + ".action.broadcast.kickuser");
        registerReceiver2(r, filter);
    }

    public static void registerLogin(BroadcastReceiver r) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PREFIX + ".action.broadcast.login");
        registerReceiver2(r, filter);
    }

    public static void registerLogout(BroadcastReceiver r) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PREFIX + ".action.broadcast.logout");
        registerReceiver2(r, filter);
    }

    public static void registerMsgTip(BroadcastReceiver r) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PREFIX + ".action.broadcast.msgtip");
        registerReceiver2(r, filter);
    }

    public static void registerProfile(BroadcastReceiver r) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PREFIX + ".action.broadcast.profile");
        registerReceiver2(r, filter);
    }

    public static void registerPushMsg(BroadcastReceiver r) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PREFIX + ".action.broadcast.pushmsg");
        registerReceiver2(r, filter);
    }

    public static void registerRefresh(BroadcastReceiver r) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PREFIX + ".action.broadcast.refresh");
        registerReceiver2(r, filter);
    }

    public static void registerRoot(BroadcastReceiver r) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PREFIX + ".action.broadcast.root");
        registerReceiver2(r, filter);
    }

    public static void registerSetHomeIdx(BroadcastReceiver r){
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PREFIX + ".action.broadcast.SetHomeIdx");
        registerReceiver2(r, filter);
    }

    public static void registerUpdateScript(BroadcastReceiver r){
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PREFIX + ".action.broadcast.updatescript");
        registerReceiver2(r, filter);
    }

    /**
     * Registers on the application-wide context from AppContext, so the receiver outlives any
     * single activity unless it is unregistered.
     */
    private static void registerReceiver2(BroadcastReceiver r, IntentFilter filter) {
        try {
            Context context = AppContext.getInstance().getContext();
            // Context.RECEIVER_NOT_EXPORTED exists from API 33; with it only broadcasts from this
            // app reach the receiver, while older versions use the plain two-argument call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(r, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(r, filter);
            }
        } catch (Throwable e) {
            // Any failure, including a missing context, is logged at info level and not rethrown,
            // so the caller cannot tell that its receiver will get nothing.
            Logger.i(TAG, "register receiver err", e);
        }
    }

    /**
     * Every send method except scanMediaFile goes through here.
     */
    private static void sendAppBroadcast(Intent intent) {
        Context context = AppContext.getInstance().getContext();
        // Setting the package restricts delivery to receivers in this app, which also lets
        // receivers registered as not exported receive it.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void sendCheckPush() {
        Intent intent = new Intent();
        intent.setAction(ACTION_PREFIX + ".action.broadcast.checkpush");
        sendAppBroadcast(intent);
    }

    /**
     * Both extras are longs, so receivers must use getLongExtra; the same "count" key is an int in
     * sendDisTip, and reading a long with getIntExtra returns the default.
     */
    public static void sendClassTip(long count, long cate) {
        Intent intent = new Intent();
        intent.putExtra("count", count);
        intent.putExtra("cate", cate);
        intent.setAction(ACTION_PREFIX + ".action.broadcast.classtip");
        sendAppBroadcast(intent);
    }

    public static void sendClearClassTip() {
        Intent intent = new Intent();
        intent.setAction(ACTION_PREFIX + ".action.broadcast.clearclasstip");
        sendAppBroadcast(intent);
    }

    public static void sendCountMsg() {
        Intent intent = new Intent();
        intent.setAction(ACTION_PREFIX + ".action.broadcast.countmsg");
        sendAppBroadcast(intent);
    }

    /**
     * Here "count" is an int, unlike the long "count" of the class tip broadcast.
     */
    public static void sendDisTip(int count) {
        Intent intent = new Intent();
        intent.putExtra("count", count);
        intent.setAction(ACTION_PREFIX + ".action.broadcast.distip");
        sendAppBroadcast(intent);
    }

    /**
     * Sends a system action rather than an app action, so no package is set and it bypasses
     * sendAppBroadcast.
     */
    public static void scanMediaFile(String filePath) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath));
        AppContext.getInstance().getContext().sendBroadcast(intent);
    }

    /**
     * The user id goes under "id" as a long and the reason text under "content".
     */
    public static void sendKickUser(long uid, String reason) {
        Intent intent = new Intent();
        intent.setAction(ACTION_PREFIX + ".action.broadcast.kickuser");
        intent.putExtra("id", uid);
        intent.putExtra("content", reason);
        sendAppBroadcast(intent);
    }

    public static void sendLogin() {
        Intent intent = new Intent();
        intent.setAction(ACTION_PREFIX + ".action.broadcast.login");
        sendAppBroadcast(intent);
    }

    public static void sendLogout() {
        Intent intent = new Intent();
        intent.setAction(ACTION_PREFIX + ".action.broadcast.logout");
        sendAppBroadcast(intent);
    }

    /**
     * "event" picks the step of the download controller; "ops" and "gameId" go along when given.
     */
    public static void sendDownloadEventBroadcast(int event, Parcelable ops, String gameId) {
        // Matched by receivers from registerDownloadEvent; this action differs from the
        // ".download" one used by sendDownloadBroadcast.
        Intent intent = new Intent();
        intent.setAction(ACTION_PREFIX + ".action.broadcast.downloadevent");
        intent.putExtra("event", event);
        // A null ops or gameId is still stored under its key, and receivers then read null.
        intent.putExtra("ops", ops);
        intent.putExtra("gameId", gameId);
        sendAppBroadcast(intent);
    }

    /**
     * Both overloads share the ".download" action, so one receiver gets both and must treat
     * "appid" and "message" as absent for this variant.
     */
    public static void sendDownloadBroadcast() {
        Intent intent = new Intent();
        intent.setAction(ACTION_PREFIX + ".action.broadcast.download");
        sendAppBroadcast(intent);
    }

    /**
     * appId is a boxed Long, so null may be passed and is stored as is under "appid".
     */
    public static void sendDownloadBroadcast(Long appId, String message) {
        Intent intent = new Intent();
        intent.setAction(ACTION_PREFIX + ".action.broadcast.download");
        intent.putExtra("appid", appId);
        intent.putExtra("message", message);
        sendAppBroadcast(intent);
    }

    /**
     * The Parcelable goes under "info"; receivers read it with getParcelableExtra using the same
     * concrete type.
     */
    public static void sendStartDownloadBroadcast(Parcelable info) {
        Intent intent = new Intent();
        intent.setAction(ACTION_PREFIX + ".action.broadcast.startdownload");
        intent.putExtra("info", info);
        sendAppBroadcast(intent);
    }

    public static void sendStartInstallBroadcast() {
        Intent intent = new Intent();
        intent.setAction(ACTION_PREFIX + ".action.broadcast.startinstall");
        sendAppBroadcast(intent);
    }

    /**
     * Unzip progress: "proc" is the progress text, "status" 1 on success and 0 otherwise.
     */
    public static void sendUnzipBroadcast(String taskId, String proc, int status) {
        // Progress updates use the ".unzip" action, separate from the result action in ZipRet, so
        // a receiver from registerUnzipReceiver sees progress but not results.
        Intent intent = new Intent();
        intent.setAction(ACTION_PREFIX + ".action.broadcast.unzip");
        intent.putExtra("taskid", taskId);
        intent.putExtra("proc", proc);
        intent.putExtra("status", status);
        sendAppBroadcast(intent);
    }

    /**
     * Pair with sendUnzipBroadcast; the "taskid" extra is how a receiver tells concurrent tasks
     * apart.
     */
    public static void registerUnzipReceiver(BroadcastReceiver r) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PREFIX + ".action.broadcast.unzip");
        registerReceiver2(r, filter);
    }

    /**
     * Unzip result: "success" is 1 on success and 0 on failure; "flag" is the task's flag.
     */
    public static void sendUnzipRetBroadcast(String taskId, int success, int flag) {
        // Sender and registerUnzipRetReceiver both read the ZipRet constant, so the two stay in
        // step if the action changes.
        Intent intent = new Intent();
        intent.setAction(ZipRet);
        intent.putExtra("taskid", taskId);
        intent.putExtra("success", success);
        intent.putExtra("flag", flag);
        sendAppBroadcast(intent);
    }

    /**
     * Receives only results from sendUnzipRetBroadcast, not the progress updates sent under
     * ".unzip".
     */
    public static void registerUnzipRetReceiver(BroadcastReceiver r) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ZipRet);
        registerReceiver2(r, filter);
    }
}
