package com.welvavan.utils;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.welvavan.logger.Logger;
import com.welvavan.widget.Constants;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

/**
 * MIUI and device helpers: the MIUI version, the push channel to use, the floating window
 * permission and its settings pages, and launching other apps.
 */
public class MiuiUtils {

    private static final String TAG = "MiuiUtils";
    private static final String PROP_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    /** AppOpsManager.OP_SYSTEM_ALERT_WINDOW, hidden in the SDK. */
    private static final int OP_SYSTEM_ALERT_WINDOW = 24;

    private static Constants.MiVer miVer;

    private static String getSystemProperty(String name) {
        BufferedReader input = null;
        try {
            Process p = Runtime.getRuntime().exec("getprop " + name);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            return input.readLine();
        } catch (Exception e) {
            Logger.info(TAG, "getprop %s failed %s", name, e);
            return null;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * nomi off MIUI, miv5 for "V5", miv6 for V6 and later. Read once and kept.
     */
    public static synchronized Constants.MiVer getMiuiVersion() {
        if (miVer == null) {
            String name = getSystemProperty(PROP_MIUI_VERSION_NAME);
            if (name == null || !name.startsWith("V")) {
                miVer = Constants.MiVer.nomi;
            } else if (name.equals("V5")) {
                miVer = Constants.MiVer.miv5;
            } else {
                miVer = Constants.MiVer.miv6;
            }
        }
        return miVer;
    }

    public static Constants.MiVer getMiVer() {
        return getMiuiVersion();
    }

    public static Constants.MiVer getMiVersion() {
        return getMiuiVersion();
    }

    public static boolean isMiui() {
        return PhoneBrandUtils.isMiui();
    }

    /**
     * Huawei push on Huawei phones (brand HW), Xiaomi push everywhere else.
     */
    public static Constants.PushWay getPushWay() {
        if ("HW".equals(PhoneBrandUtils.getBrand())) {
            return Constants.PushWay.HUAWEI;
        }
        return Constants.PushWay.XIAOMI;
    }

    public static boolean isX86Cpu() {
        String abi = Build.CPU_ABI;
        return abi != null && abi.toLowerCase().contains("x86");
    }

    /**
     * Whether the floating window op is allowed for this app. Before API 19 there is no op to
     * check, so it counts as allowed.
     */
    public static boolean isMiuiPermissionGranted(Context context) {
        if (Build.VERSION.SDK_INT < 19) {
            return true;
        }
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method checkOp = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            int mode = (Integer) checkOp.invoke(manager, OP_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(),
                    context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            Logger.info(TAG, "check float window op failed %s", e);
        }
        return false;
    }

    public static boolean isMiv5Ready(Activity activity) {
        return isMiuiPermissionGranted(activity);
    }

    /**
     * MIUI V5 grants the floating window on its app permission editor.
     */
    public static void prepareMiv5(Activity activity) {
        openMiuiPermissions(activity);
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static void openNotificationSettings(Context context) {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= 26) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
        } else {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        }
        if (!startSafely(context, intent)) {
            openPermissionSettings(context);
        }
    }

    /**
     * The system page of this app's details, where its permissions are.
     */
    public static void openPermissionSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        startSafely(context, intent);
    }

    /** MIUI V5 app permission editor. */
    public static void openMiuiPermissions(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.android.settings", "com.miui.securitycenter.permission.AppPermissionsEditor");
        intent.putExtra("extra_package_uid", context.getApplicationInfo().uid);
        if (!startSafely(context, intent)) {
            openPermissionSettings(context);
        }
    }

    /** MIUI V6 and later app permission editor. */
    public static void openMiuiPermissionsV6(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        intent.putExtra("extra_pkgname", context.getPackageName());
        if (!startSafely(context, intent)) {
            openPermissionSettings(context);
        }
    }

    /**
     * Starts the launcher activity of the package. Returns false when it is not installed.
     */
    public static boolean launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return startSafely(context, intent);
    }

    /**
     * Puts a launcher shortcut to the activity class with the given name and icon.
     */
    public static void createShortcut(Context context, Class<?> activityClass, int nameRes, int iconRes) {
        Intent launch = new Intent(context, activityClass);
        launch.setAction(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(nameRes));
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, iconRes));
        context.sendBroadcast(shortcut);
    }

    static boolean startSafely(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Logger.info(TAG, "start %s failed %s", intent, e);
            return false;
        }
    }
}
