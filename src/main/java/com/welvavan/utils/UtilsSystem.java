package com.welvavan.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.welvavan.widget.Constants;

/**
 * MiuiUtils under the names the floating window dialogs and emulator launchers use, plus kill.
 */
public class UtilsSystem extends MiuiUtils {

    public static Constants.MiVer getTestMiSystem() {
        return getMiuiVersion();
    }

    public static boolean isIntelCpu() {
        return isX86Cpu();
    }

    public static boolean isMiuiOpenTopView(Context context) {
        return isMiuiPermissionGranted(context);
    }

    public static void OpenMiuiSetting(Context context) {
        openMiuiPermissions(context);
    }

    public static void openMiuiV6PermissionActivity(Context context) {
        openMiuiPermissionsV6(context);
    }

    public static void openMiuiV6Activity(Context context) {
        openMiuiPermissionsV6(context);
    }

    /**
     * Stops the background processes of the package, so it starts afresh on the next launch.
     */
    public static void kill(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            am.killBackgroundProcesses(packageName);
        }
    }
}
