package com.welvavan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvavan.framework.base.utils.AndroidApkPackage;

/**
 * Launch helpers of the resource screens, over MiuiUtils: whether an intent can be handled, the
 * floating window permission, the channel and launcher shortcuts.
 */
public class DensityUtils extends MiuiUtils {

    public static boolean canResolve(Activity activity, Intent intent) {
        return intent.resolveActivity(activity.getPackageManager()) != null;
    }

    public static boolean isFloatWindowOpAllowed(Context context) {
        return isMiuiPermissionGranted(context);
    }

    public static void openMiuiPermissionPage(Context context) {
        openMiuiPermissions(context);
    }

    public static void openMiuiV6PermissionPage(Context context) {
        openMiuiPermissionsV6(context);
    }

    /**
     * Stops what is left of the package's previous run before it is launched again.
     */
    public static void markLaunched(Activity activity, String packageName) {
        UtilsSystem.kill(activity, packageName);
    }

    /**
     * The install channel of the app: UMENG_CHANNEL meta-data, else InstallChannel.
     */
    public static String getChannel(Context context) {
        String channel = AndroidApkPackage.getMetaData(context, "UMENG_CHANNEL");
        if (channel == null) {
            channel = AndroidApkPackage.getMetaData(context, "InstallChannel");
        }
        return channel;
    }

    public static void startActivityWithIcon(Context context, Class<?> activityClass, int nameRes, int iconRes) {
        createShortcut(context, activityClass, nameRes, iconRes);
    }
}
