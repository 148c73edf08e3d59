/*
 * Registers the app with the push SDK only from the app's main process, and clears its
 * notifications. A holder class builds the singleton lazily, and register keeps the context it was
 * given.
 */
package com.welvavan.mipush;

import android.app.ActivityManager;
import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class MiPushManager {

    private Context mContext;

    public static MiPushManager getInstance() {
        return InstanceHolder.instance;
    }

    private MiPushManager() {
    }

    public void register(Context context, String appId, String appKey) {
        if (isMainProcess(context)) {
            // The context is kept only when registration goes ahead.
            mContext = context;
            MiPushClient.registerPush(context, appId, appKey);
        }
    }

    /**
     * 判断是否在主进程; 取不到进程列表时视为主进程
     */
    private static boolean isMainProcess(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos != null) {
            final String mainProcessName = context.getPackageName();
            final int myPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                // A process counts as main when its pid appears in the list with a process name
                // equal to the package name; an empty list returns false.
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public static void clearNotifications(Context context) {
        MiPushClient.clearNotification(context);
    }

    /**
     * The holder defers building the instance until getInstance first runs, and JVM class
     * initialization guards that step.
     */
    private static class InstanceHolder {
        private static final MiPushManager instance = new MiPushManager();
    }
}
