/*
 * Finds which runtime permissions are still denied and helps the user grant them. A rationale
 * dialog either starts the system request or, when the system no longer offers a rationale, sends
 * the user to a settings screen picked by Build.MANUFACTURER. Each vendor opener tries an explicit
 * component or action and falls back to the app's details page in system settings when that launch
 * throws. Storage checks add the all-files-access state for apps targeting API 30 or higher.
 * ConfigPref remembers, keyed by the first denied permission, whether the system request was
 * already made.
 */
package com.welvavan.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.welvavan.HTApplication;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.logger.Logger;
import com.welvavan.Navigator;
import com.welvavan.pref.ConfigPref;
import com.welvavan.widget.dialog.standard.MessageConfirmDialog;
import com.welvavan.widget.dialog.standard.ThreeChoiceDialog;
import com.simple.colorful.ThemeUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 一些跳转到应用权限管理的方法或工具
 */
public class PermissionUtils {

    private static final String TAG = "UtilsPermission";

    /**
     * Looks up the package, then queries its launcher activities and starts the first one by
     * explicit component. If the package is not installed the method returns without opening
     * anything; if starting the activity throws, it opens the app's details settings instead.
     */
    private static void launchPackageLauncher(Activity activity, String pkg){
        PackageInfo pInfo = null;
        List<ResolveInfo> resolveinfoList = null;
        try {
            pInfo = activity.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pInfo == null) {
            return;
        }
        // An ACTION_MAIN plus CATEGORY_LAUNCHER intent limited to the package lists only its
        // launchable activities.
        Intent resolveintent = new Intent(Intent.ACTION_MAIN, null);
        resolveintent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveintent.setPackage(pInfo.packageName);
        resolveinfoList = activity.getPackageManager().queryIntentActivities(resolveintent, 0);
        Logger.info(TAG, "resolveinfoList" + resolveinfoList.size());
        for (int i=0; i<resolveinfoList.size(); i++) {
            Logger.debug(TAG, resolveinfoList.get(i).activityInfo.packageName + resolveinfoList.get(i).activityInfo.name);
        }

        // Takes the first resolved launcher activity; its package and class name form the explicit
        // component below.
        ResolveInfo resolveinfo = resolveinfoList.iterator().next();
        if (resolveinfo != null) {
            // packagename = 包名
            String packageName = resolveinfo.activityInfo.packageName;
            // 这个就是我们要找的该APP的LAUNCHER的Activity[组织形式：packagename.mainActivityname]
            String className = resolveinfo.activityInfo.name;
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName cn = new ComponentName(packageName, className);
            intent.setComponent(cn);
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                openAppDetailsSettings(activity);
            }
        }
    }

    /**
     * 获取系统属性。
     * @return miui 版本号
     */
    private static String getMiuiVersion() {
        String line = null;
        String propName = "ro.miui.ui.version.name";
        BufferedReader input = null;
        try {
            // Runs the getprop shell command and reads only the first line of its output. An I/O
            // failure returns null, and so does a command that prints nothing, because readLine
            // returns null at end of stream.
            java.lang.Process p = Runtime.getRuntime().exec("getprop " +
                    propName);
            input = new BufferedReader(
                    new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            Logger.debug(TAG, "getMiuiVersion io exception " + ex);
            return null;
        } finally {
            // The finally block closes the reader again; closing a BufferedReader that is already
            // closed has no effect.
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                Logger.debug(TAG, "getMiuiVersion close have io exception " + e);
            }
        }
        return line;
    }

    /**
     * 返回未被授权的权限列表
     */
    public static String[] getDeniedPermissions(Context aty, @NonNull String[] permissions) {
        // Below runtime-permission support every permission counts as granted and an empty array
        // comes back. Otherwise each permission that checkSelfPermission does not report as
        // granted is copied, in input order, into the result. Example: for {WRITE, READ} with only
        // READ granted, the result is {WRITE}.
        if (DeviceUtils.supportsRuntimePermission()) {
            List<String> deniedPermissions = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(aty, permission) != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permission);
                }
            }
            String[] needRequestPermissions = new String[deniedPermissions.size()];
            for (int i = 0; i < deniedPermissions.size(); i++) {
                needRequestPermissions[i] = deniedPermissions.get(i);
            }
            return needRequestPermissions;
        }
        return new String[]{};
    }

    /**
     * 酷派安全中心
     */
    private static void openYulongSecurity(Activity activity) {
        // If no package of that name is installed, nothing is opened.
        launchPackageLauncher(activity, "com.yulong.android.security:remote");
    }

    /**
     * 华为
     */
    private static void openHuaweiPermissionSettings(Activity activity) {
        try {
            // The action string is this app's package name; the explicit component decides which
            // activity runs, and any launch exception falls back to app details.
            Intent intent = new Intent(activity.getPackageName());
            ComponentName comp = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(comp);
            activity.startActivity(intent);
        } catch (Exception e) {
            openAppDetailsSettings(activity);
        }
    }

    /**
     * 启动应用详情设置。
     */
    private static void openAppDetailsSettings(Activity activity) throws ActivityNotFoundException {
        // Opens the system settings page for this app, addressed by a package: URI. An
        // ActivityNotFoundException from startActivity reaches the caller, including fallbacks
        // that call this method inside their own catch blocks.
        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(i);
    }

    /**
     * LG
     */
    private static void openLgSettings(Activity activity) {
        try {
            // Same pattern as the other explicit-component openers: any exception from the launch
            // falls back to the app details page.
            Intent intent = new Intent(activity.getPackageName());
            ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.Settings$AccessLockSummaryActivity");
            intent.setComponent(comp);
            activity.startActivity(intent);
        } catch (Exception e) {
            openAppDetailsSettings(activity);
        }
    }

    /**
     * 进入魅族的安全中心的界面.
     */
    private static void openMeizuSecurity(Activity activity) {
        // Action intent that carries this app's package name as the packageName extra. Only
        // ActivityNotFoundException triggers the fallback; other exceptions reach the caller.
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("packageName", activity.getPackageName());
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e1) {
            openAppDetailsSettings(activity);
        }
    }

    /**
     * OPPO
     */
    private static void openColorOsSafeCenter(Activity activity) {
        // Opens the launcher activity of that package if it is installed.
        launchPackageLauncher(activity, "com.coloros.safecenter");
    }

    /**
     * samsung，直接进入应用详情设置
     */
    private static void openSamsungPermissionSettings(Activity activity) {
        openAppDetailsSettings(activity);
    }

    /**
     * 索尼
     */
    private static void openSonyCtaSettings(Activity activity) {
        try {
            Intent intent = new Intent(activity.getPackageName());
            ComponentName comp = new ComponentName("com.sonymobile.cta", "com.sonymobile.cta.SomcCTAMainActivity");
            intent.setComponent(comp);
            activity.startActivity(intent);
        } catch (Exception e) {
            openAppDetailsSettings(activity);
        }
    }

    /**
     * Vivo
     */
    private static void openVivoIcallerSettings(Activity activity) {
        // Starts that package's launcher activity and does nothing if the package is absent.
        launchPackageLauncher(activity, "com.bairenkeji.icaller");
    }

    /**
     * 小米
     */
    private static void openMiuiPermissionEditor(Activity activity){
        // Reads the version name through getprop and picks the editor by it. V6/V7 and V8/V9 use
        // different activity classes with the same action and extra_pkgname extra. Any other
        // value, including null, goes straight to app details.
        String ver = getMiuiVersion();
        Intent intent = new Intent();
         // MIUI V6、V7 版本
         if ("V6".equals(ver) || "V7".equals(ver)) {
             intent.setAction("miui.intent.action.APP_PERM_EDITOR");
             intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
             intent.putExtra("extra_pkgname", activity.getPackageName());
             try {
                 activity.startActivity(intent);
             } catch (Exception e) {
                 // 否则跳转到应用详情
                 openAppDetailsSettings(activity);
             }
         } else if ("V8".equals(ver) || "V9".equals(ver)) {
             // MIUI V8、V9 版本
             intent.setAction("miui.intent.action.APP_PERM_EDITOR");
             intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
             intent.putExtra("extra_pkgname", activity.getPackageName());
             try {
                 activity.startActivity(intent);
             } catch (Exception e) {
                 // 否则跳转到应用详情
                 openAppDetailsSettings(activity);
             }
         } else {
             openAppDetailsSettings(activity);
         }
    }

    public static boolean hasPermissions(Context aty, @NonNull String[] permissions) {
        // True when the denied list counts zero entries, which is what getDeniedPermissions gives
        // on devices without runtime permissions.
        return CollectionUtils.arrayCount(getDeniedPermissions(aty, permissions)) == 0;
    }

    /**
     * 检查手机存储读写权限。
     */
    public static boolean hasStoragePermission(@NonNull Context aty) {
        boolean has = hasPermissions(aty, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});

        // 特殊处理 Android 11 权限检查
        if (has && aty.getApplicationInfo().targetSdkVersion >= 30 && DeviceUtils.supportsExternalStorageManager()) {
            // Only reached when both permissions are granted, the app targets API 30 or higher and
            // the device supports all-files access; the result then depends only on that access.
            has = Environment.isExternalStorageManager();
        }

        return has;
    }

    /**
     * 请求一组权限，是否进入系统权限设置由内部判断。
     * @param aty Activity
     * @param reason 请求该组权限的原因。
     * @param permissions 一组权限
     * @param requestCode 请求码。
     */
    public static void requestPermissionsWithRationale(final Activity aty, @NonNull String reason, @NonNull String[] permissions, int requestCode) {
        // Only permissions that are still denied are considered; if none remain, the method
        // returns without showing anything.
        final String[] deniedPermissions = getDeniedPermissions(aty, permissions);
        if (CollectionUtils.arrayCount(deniedPermissions) == 0) {
            return;
        }
        // Both checks use only the first denied permission. The stored flag is set when the
        // confirm button below is tapped, and shouldShowRequestPermissionRationale reports whether
        // the system would still explain that permission.
        boolean permissionDialogShowedBefore = ConfigPref.getInstance().getBoolean(deniedPermissions[0], false);
        boolean permissionDialogCanShow = ActivityCompat.shouldShowRequestPermissionRationale(aty, deniedPermissions[0]);

        // permissionDialogCanShow true 表示请求接口允许显示， permissionDialogShowedBefore 表示曾经已显示过。
        if (!permissionDialogCanShow && permissionDialogShowedBefore) {
            // The system request was made before and the system no longer offers a rationale, so
            // instead of asking again the dialog offers the manufacturer settings screen.
            final ThreeChoiceDialog dialog = new ThreeChoiceDialog(aty);
            dialog.setTitleVisible(false);
            dialog.setMessageText(reason);
            dialog.setLeftText(aty.getString(R.string.go_authorization));
            dialog.setLeftTextColor(ThemeUtils.getColor(aty, R.attr.textColorDialogTitle));
            dialog.setRightTextColor(ThemeUtils.getColor(aty, R.attr.textColorTertiaryNew));
            dialog.setListener(new ThreeChoiceDialog.ChoiceListener() {
                @Override
                public void onLeftChoice() {
                    try {
                        // Exceptions from any vendor opener end here as a toast, including
                        // ActivityNotFoundException thrown by the app-details fallback.
                        openManufacturerPermissionSettings(aty);
                    } catch (Exception e) {
                        Logger.info(TAG, "request rw permission err " + e);
                        Navigator.showToastInfo(aty, aty.getString(R.string.go_authorization_fail));
                    }
                    dialog.dismiss();
                }

                @Override
                public void onRightChoice() {
                    dialog.dismiss();
                }

                @Override
                public void onCenterChoice() {
                }
            });
            dialog.showSafely();
        } else {
            // First request, or the system still offers a rationale. Confirm sends all denied
            // permissions to the system and records the first one, so the next call can take the
            // branch above.
            final MessageConfirmDialog permissionDialog = new MessageConfirmDialog(aty);
            permissionDialog.setMessage(reason);
            permissionDialog.setConfirmListener(new MessageConfirmDialog.MessageConfirmListener() {
                @Override
                public void onConfirm() {
                    // The outcome is delivered to the activity's onRequestPermissionsResult with
                    // this requestCode.
                    ActivityCompat.requestPermissions(aty, deniedPermissions, requestCode);
                    permissionDialog.dismiss();
                    ConfigPref.getInstance().putBoolean(deniedPermissions[0], true);
                }
            });
            permissionDialog.showSafely();
        }
    }

    /**
     * 跳转至手机制造商权限设置界面
     */
    public static void openManufacturerPermissionSettings(Activity activity) throws ActivityNotFoundException {
        // Dispatches on the exact, case-sensitive Build.MANUFACTURER string. Any value not listed,
        // including one cased differently, goes to the generic app details page.
        String manufacturer = Build.MANUFACTURER;
        Logger.info(TAG, "manufacturer is " + manufacturer);
        switch (manufacturer){
            case "Xiaomi":
                openMiuiPermissionEditor(activity);
                break;
            case "HUAWEI":
                openHuaweiPermissionSettings(activity);
                break;
            case "OPPO":
                openColorOsSafeCenter(activity);
                break;
            case "vivo":
                openVivoIcallerSettings(activity);
                break;
            case "Coolpad":
                openYulongSecurity(activity);
                break;
            case "LG":
                openLgSettings(activity);
                break;
            case "samsung":
                openSamsungPermissionSettings(activity);
                break;
            case "Sony":
                openSonyCtaSettings(activity);
                break;
            case "Meizu":
                openMeizuSecurity(activity);
                break;
            default:
                openAppDetailsSettings(activity);
                break;
        }
    }

    /**
     * 请求 Android 读写权限。
     * @param aty Activity
     * @param reason 请求该组权限的原因
     * @param requestCode 请求码
     */
    public static void requestStoragePermission(@NonNull final Activity aty, @NonNull String reason, int requestCode) {
        // Returns at once when storage access is fully granted, including all-files access where
        // it applies.
        if (hasStoragePermission(aty)) {
            return;
        }

        String[] perms = new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // A missing read or write permission goes through the rationale flow. If both are granted,
        // the remaining gap is all-files access, which has no runtime prompt and must be turned on
        // in a system settings screen.
        if (!hasPermissions(aty, perms)) {
            requestPermissionsWithRationale(aty, reason, perms, requestCode);
        } else if (aty.getApplicationInfo().targetSdkVersion >= 30 && DeviceUtils.supportsExternalStorageManager()) {
            // Android 包含读写权限，并且是 Android 11 但没有文件管理权限，请求此权限。
            final ThreeChoiceDialog dialog = new ThreeChoiceDialog(aty);
            dialog.setTitleVisible(false);
            dialog.setMessageText("Android 11及以上手机需要授权【所有文件访问】权限，选择[" + HTApplication.getAppName() + "]并开启授权");
            dialog.setLeftText(aty.getString(R.string.go_authorization));
            dialog.setLeftTextColor(ThemeUtils.getColor(aty, R.attr.textColorDialogTitle));
            dialog.setRightTextColor(ThemeUtils.getColor(aty, R.attr.textColorTertiaryNew));
            dialog.setListener(new ThreeChoiceDialog.ChoiceListener() {
                @Override
                public void onLeftChoice() {
                    try {
                        // Opens the system all-files-access screen; a launch failure is ignored
                        // and the dialog is still dismissed.
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                        aty.startActivity(intent);
                    } catch (Exception ignore) {
                    }
                    dialog.dismiss();
                }

                @Override
                public void onRightChoice() {
                    dialog.dismiss();
                }

                @Override
                public void onCenterChoice() {
                }
            });
            dialog.showSafely();
        }
    }
}
