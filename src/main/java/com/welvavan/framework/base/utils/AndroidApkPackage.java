package com.welvavan.framework.base.utils;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

import com.welvavan.framework.base.utils.algorithm.MD5Utils;
import com.welvavan.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Installed packages and APK files: versions, signatures, launching, installing and removing.
 * A version code of -1 means "not installed".
 */
public class AndroidApkPackage {

    private static final String TAG = "AndroidApkPackage";
    private static final String PREFS = "apk-package";
    private static final String KEY_LAST_LAUNCHED = "last-launched";

    /** An installed package and its version code. */
    public static class ApkInfo {
        public String packageName;
        public int versionCode;
    }

    /** An installed package and its version code, for update checks. */
    public static class PackageVersion extends ApkInfo {
    }

    /** An installed app and its version code (also as versioncode). */
    public static class AppInfo extends ApkInfo {
        public int versioncode;
    }

    // ---- installed packages

    private static PackageInfo installedInfo(Context context, String packageName, int flags) {
        if (context == null || packageName == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isInstalled(Context context, String packageName) {
        return installedInfo(context, packageName, 0) != null;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return isInstalled(context, packageName);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return isInstalled(context, packageName);
    }

    public static int getInstalledVersionCode(Context context, String packageName) {
        PackageInfo info = installedInfo(context, packageName, 0);
        return info != null ? info.versionCode : -1;
    }

    public static int getVersionCode(Context context, String packageName) {
        return getInstalledVersionCode(context, packageName);
    }

    public static String getInstalledVersionName(Context context, String packageName) {
        PackageInfo info = installedInfo(context, packageName, 0);
        return info != null ? info.versionName : null;
    }

    /** The installed package's version name, or null when it is not installed. */
    public static String getVersionName(Context context, String packageName) {
        return getInstalledVersionName(context, packageName);
    }

    /** This app's version code. */
    public static int getVersionCode(Context context) {
        return getInstalledVersionCode(context, context.getPackageName());
    }

    /** This app's version name. */
    public static String getVersionName(Context context) {
        return getInstalledVersionName(context, context.getPackageName());
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Installed, at a version lower than versionCode.
     */
    public static boolean needUpgrade(Context context, String packageName, int versionCode) {
        int installed = getInstalledVersionCode(context, packageName);
        return installed >= 0 && installed < versionCode;
    }

    public static boolean isUpgradeable(Context context, String packageName, int versionCode) {
        return needUpgrade(context, packageName, versionCode);
    }

    public static boolean isUpgradable(Context context, String packageName, int versionCode) {
        return needUpgrade(context, packageName, versionCode);
    }

    public static boolean isUpdateAvailable(Context context, String packageName, int versionCode) {
        return needUpgrade(context, packageName, versionCode);
    }

    public static boolean isUpdateNeeded(Context context, String packageName, int versionCode) {
        return needUpgrade(context, packageName, versionCode);
    }

    public static boolean hasUpdate(Context context, String packageName, int versionCode) {
        return needUpgrade(context, packageName, versionCode);
    }

    public static boolean hasNewVersion(Context context, String packageName, int versionCode) {
        return needUpgrade(context, packageName, versionCode);
    }

    public static boolean hasNewerVersion(Context context, String packageName, int versionCode) {
        return needUpgrade(context, packageName, versionCode);
    }

    /**
     * Installed at versionCode or a later version.
     */
    public static boolean isVersionInstalled(Context context, String packageName, int versionCode) {
        int installed = getInstalledVersionCode(context, packageName);
        return installed >= 0 && installed >= versionCode;
    }

    public static boolean isPackageVersionInstalled(Context context, String packageName, int versionCode) {
        return isVersionInstalled(context, packageName, versionCode);
    }

    public static boolean isPackageUpToDate(Context context, String packageName, int versionCode) {
        return isVersionInstalled(context, packageName, versionCode);
    }

    /**
     * Whether the package of the APK file is installed at the file's version or a later one.
     */
    public static boolean isApkInstalled(Context context, File apk) {
        PackageInfo archive = getPackageInfo(context, apk.getAbsolutePath());
        return archive != null && isVersionInstalled(context, archive.packageName, archive.versionCode);
    }

    /**
     * The apps the user installed (system apps left out).
     */
    public static List<AppInfo> getInstalledApps(Context context) {
        List<AppInfo> result = new ArrayList<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            if (isSystem(info)) {
                continue;
            }
            AppInfo app = new AppInfo();
            app.packageName = info.packageName;
            app.versionCode = info.versionCode;
            app.versioncode = info.versionCode;
            result.add(app);
        }
        return result;
    }

    /**
     * The installed packages with their version codes; system packages only when asked for.
     */
    public static List<PackageVersion> getInstalledPackages(Context context, boolean includeSystemApps) {
        List<PackageVersion> result = new ArrayList<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            if (!includeSystemApps && isSystem(info)) {
                continue;
            }
            PackageVersion version = new PackageVersion();
            version.packageName = info.packageName;
            version.versionCode = info.versionCode;
            result.add(version);
        }
        return result;
    }

    private static boolean isSystem(PackageInfo info) {
        return info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    // ---- APK files

    /**
     * Package facts of an APK file, or null when it is no valid package.
     */
    public static PackageInfo getPackageInfo(Context context, String apkPath) {
        return context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
    }

    /**
     * {minSdkVersion, targetSdkVersion, maxSdkVersion} of the APK's manifest, -1 where absent.
     */
    public static int[] getUsesSdk(File apk) {
        return AxmlUtils.getSdkVersions(apk);
    }

    public static File getApkFile(Context context, String packageName) throws PackageManager.NameNotFoundException {
        return new File(context.getPackageManager().getApplicationInfo(packageName, 0).sourceDir);
    }

    public static File getSourceApk(Context context, String packageName) throws PackageManager.NameNotFoundException {
        return new File(context.getPackageManager().getApplicationInfo(packageName, 0).publicSourceDir);
    }

    // ---- signatures (MD5 of the first signing certificate, lower-case hex)

    private static String signatureText(Signature[] signatures, boolean md5) {
        if (signatures == null || signatures.length == 0) {
            return null;
        }
        return md5 ? MD5Utils.md5OfBytes(signatures[0].toByteArray()) : signatures[0].toCharsString();
    }

    /**
     * The signature of the installed package, or null when it is not installed.
     */
    @SuppressWarnings("deprecation")
    public static String getSignature(Context context, String packageName) {
        PackageInfo info = installedInfo(context, packageName, PackageManager.GET_SIGNATURES);
        return info != null ? signatureText(info.signatures, true) : null;
    }

    /**
     * The MD5 hex of the installed package's signature, or null when it is not installed.
     */
    public static String getSignatureMd5(Context context, String packageName) {
        return getSignature(context, packageName);
    }

    /**
     * The signature of the APK file: MD5 hex when md5 is set, else the certificate as text.
     */
    @SuppressWarnings("deprecation")
    public static String getApkSignature(Context context, File apk, boolean md5) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        return info != null ? signatureText(info.signatures, md5) : null;
    }

    public static String getSignatureByPath(String apkPath) {
        Context context = com.welvavan.framework.AppContext.getInstance().getContext();
        return getApkSignature(context, new File(apkPath), true);
    }

    // ---- metadata and process

    /**
     * A meta-data value of this app's manifest as text, or null.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = ai.metaData;
            Object value = meta != null ? meta.get(key) : null;
            return value != null ? String.valueOf(value) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Whether this process is the app's main process (named as the package).
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
        if (processes == null) {
            return true;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == pid) {
                return context.getPackageName().equals(process.processName);
            }
        }
        return true;
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    // ---- launching, installing, removing

    /**
     * Starts the app's launcher activity; false when it has none.
     */
    public static boolean launch(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, "launch %s failed", packageName, e);
            return false;
        }
    }

    public static boolean launchApp(Context context, String packageName) {
        return launch(context, packageName);
    }

    /**
     * Remembers the package as the one launched last.
     */
    public static void setLastLaunched(Context context, String packageName) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_LAST_LAUNCHED, packageName).apply();
    }

    /**
     * Opens the system installer for the APK file.
     */
    public static void installApk(Context context, String apkPath) {
        File apk = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = UriUtils.getUriForFile(context, apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, "install %s failed", apkPath, e);
        }
    }

    /**
     * Opens the system dialog that removes the package.
     */
    public static void uninstall(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, "uninstall %s failed", packageName, e);
        }
    }

    public static void uninstallApk(Context context, String packageName) {
        uninstall(context, packageName);
    }

    /**
     * Whether the app may ask the system to install packages (always, before Android 8).
     */
    public static boolean canRequestPackageInstalls(Context context) {
        return Build.VERSION.SDK_INT < 26 || context.getPackageManager().canRequestPackageInstalls();
    }
}
