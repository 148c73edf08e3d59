package com.welvavan.parallel.client.ipc;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.RemoteException;

import com.welvavan.parallel.client.core.ParallelCore;

import java.util.List;

/**
 * Stand-in for the parallel engine's process manager, which starts and kills the virtual
 * processes that plugin apps run in; the engine is not rebuilt here. A launch hands the app's
 * launcher intent to the system and tells the launch's UiCallback; a kill ends the app's
 * background processes as far as the system lets this app do so.
 */
public class ProcessManager {

    private static final ProcessManager INSTANCE = new ProcessManager();

    public static ProcessManager getInstance() {
        return INSTANCE;
    }

    public boolean startActivity(Intent intent, int userId) {
        Context context = ParallelCore.get().getContext();
        if (intent == null || context == null) {
            return false;
        }
        List<ResolveInfo> targets = context.getPackageManager().queryIntentActivities(intent, 0);
        if (targets == null || targets.isEmpty()) {
            return false;
        }
        Intent launch = new Intent(intent);
        launch.setClassName(targets.get(0).activityInfo.packageName, targets.get(0).activityInfo.name);
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launch);
        ParallelCore.UiCallback callback = ParallelCore.get().takeUiCallback(intent.getPackage());
        if (callback != null) {
            try {
                callback.onLaunch(intent.getPackage(), userId);
            } catch (RemoteException ignore) {
            }
        }
        return true;
    }

    public void killApp(String packageName, int userId) {
        Context context = ParallelCore.get().getContext();
        if (context != null) {
            android.app.ActivityManager am =
                    (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                am.killBackgroundProcesses(packageName);
            }
        }
    }
}
