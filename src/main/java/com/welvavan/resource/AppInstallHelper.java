/*
 * Listens for package added and removed broadcasts through one receiver on the application context
 * and passes them to PackageChangeTracker, EventNotifyCenter and statistics. start registers the
 * receiver and unregisterInstallReceiver removes it; receiverRegistered makes repeat calls to
 * either one do nothing. On an install, the package is matched against stored download records to
 * report completion and post an event for that record. A main-looper handler removes the receiver
 * when it gets MSG_UNREGISTER.
 */
package com.welvavan.resource;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.welvavan.controller.ResultCodes;
import com.welvavan.db.ResDbManager;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.AndroidApkPackage;
import com.welvavan.framework.base.utils.PackageChangeTracker;
import com.welvavan.logger.Logger;
import com.welvavan.module.ResDbInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.statistics.StatisticsReporter;

import java.util.List;

public class AppInstallHelper {

    private static final String TAG = "AppInstallHelper";

    private static final int TIMEOUT_MS = 2 * 60 * 1000;
    private static final int MSG_UNREGISTER = 101;

    private boolean installing = false;
    private boolean receiverRegistered;
    /**
     * Bound to the main looper, so a MSG_UNREGISTER message removes the receiver on the main
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_UNREGISTER) {
                unregisterInstallReceiver();
            }
        }
    };
    private BroadcastReceiver installReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The data string is the package URI, and dropping the first 8 characters removes the
            // "package:" prefix. For example, "package:com.example.app" gives "com.example.app".
            String packageName = intent.getDataString().substring(8);
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                Logger.info(TAG, "install complete, packageName = " + packageName);
                onPackageInstalled(packageName);

                try {
                    // The database query is synchronous and runs on the receiver's thread. A
                    // failure is only logged, and by then the tracker update and event from
                    // onPackageInstalled have already gone out.
                    List<ResDbInfo> infos = ResDbManager.getInstance().syncQueryDownloadGameInfos();

                    int versionCode = AndroidApkPackage.getVersionCode(AppContext.getInstance().getAppContext(), packageName);
                    for (ResDbInfo resDbInfo : infos) {
                        // Only the first record with this package name is used. Completion is
                        // reported only when the installed version code equals the record's
                        // (record 12, installed 12); event 272 is posted for the record in either
                        // case.
                        if (resDbInfo.packname.equals(packageName)) {
                            if (resDbInfo.versionCode == versionCode) {
                                StatisticsReporter.getInstance().reportInstallComplete(resDbInfo);
                            }
                            EventNotifyCenter.notifyEvent(ResultCodes.class, 272, resDbInfo);
                            break;
                        }
                    }
                } catch (Exception e) {
                    Logger.warn(TAG, "syncQueryDownloadGameInfos error " + e);
                }
            }
            // Tested separately rather than as an else branch, so each intent is checked against
            // both actions in turn.
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                Logger.info(TAG, "uninstall complete, packageName = " + packageName);
                onPackageRemoved(packageName);
            }
        }
    };

    public static AppInstallHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private AppInstallHelper() {

    }

    /**
     * The tracker changes only while it is enabled, but event 776 with the package name is posted
     * on every install.
     */
    private void onPackageInstalled(String packageName) {
        if (PackageChangeTracker.getInstance().isEnabled()) {
            PackageChangeTracker.getInstance().addPackage(packageName);
        }
        EventNotifyCenter.notifyEvent(StatusCodes.class, 776, packageName);
    }

    private void onPackageRemoved(String packageName) {
        if (PackageChangeTracker.getInstance().isEnabled()) {
            PackageChangeTracker.getInstance().removePackage(packageName);
        }
    }

    private void registerInstallReceiver() {
        if (receiverRegistered) {
            return;
        }
        Logger.info(TAG, "registerInstallReceiver... ");

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry package: URIs, so without this data scheme the filter would
        // match none of them.
        filter.addDataScheme("package");
        AppContext.getInstance().getAppContext().registerReceiver(installReceiver, filter);

        receiverRegistered = true;
    }

    public void start() {
        registerInstallReceiver();
    }

    public void installApk(Context context, String downloadPath) {
        installing = true;
        AndroidApkPackage.installApk(context, downloadPath);
    }

    public void setInstalling(boolean installing) {
        this.installing = installing;
    }

    /**
     * Returns early when nothing is registered, because unregisterReceiver throws for a receiver
     * it does not know.
     */
    public void unregisterInstallReceiver() {
        if (!receiverRegistered) {
            return;
        }
        Logger.info(TAG, "unregisterInstallReceiver... ");
        AppContext.getInstance().getAppContext().unregisterReceiver(installReceiver);
        receiverRegistered = false;
    }

    private static class InstanceHolder {
        static AppInstallHelper INSTANCE = new AppInstallHelper();
    }
}
