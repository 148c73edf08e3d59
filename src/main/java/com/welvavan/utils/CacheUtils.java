package com.welvavan.utils;

import android.content.Context;

import com.welvavan.StoragePaths;
import com.welvavan.framework.AppContext;

import java.io.File;

/**
 * Directories of the game plugins and of the parallel space. The parallel space mirrors the
 * system's data layout (data/app, data/dalvik-cache, data/user/0) under the app's private
 * "virtual" directory; plugins and their backups live in the app's files.
 */
public class CacheUtils {

    /** The app's directory on the storage. */
    public static String getRootDir() {
        return StoragePaths.getBaseDir();
    }

    public static String getCacheRootDir() {
        return AppContext.getInstance().getAppContext().getCacheDir().getAbsolutePath();
    }

    public static String getMediaDir() {
        String dir = StoragePaths.getBaseDir() + "media";
        new File(dir).mkdirs();
        return dir;
    }

    public static String getThemeRootPath() {
        String dir = StoragePaths.getBaseDir() + "theme";
        new File(dir).mkdirs();
        return dir;
    }

    private static String virtualRoot(Context context) {
        return context.getApplicationInfo().dataDir + File.separator + "virtual";
    }

    /** Ends with a separator, so a package name can follow directly. */
    public static String getDataAppDir(Context context) {
        return virtualRoot(context) + File.separator + "data" + File.separator + "app" + File.separator;
    }

    /** Ends with a separator, so a dex name can follow directly. */
    public static String getDalvikCacheDir(Context context) {
        return virtualRoot(context) + File.separator + "data" + File.separator + "dalvik-cache" + File.separator;
    }

    public static String getDataUserPackageDir(Context context, String packageName) {
        return virtualRoot(context) + File.separator + "data" + File.separator + "user" + File.separator + "0"
                + File.separator + packageName;
    }

    public static String getPackageCachePath(Context context, String packageName) {
        return getDataUserPackageDir(context, packageName) + File.separator + "cache";
    }

    public static String getVirtualImageDir(Context context) {
        return virtualRoot(context) + File.separator + "image";
    }

    public static String getPluginDir(Context context, long appId) {
        return context.getFilesDir().getAbsolutePath() + File.separator + "plugins" + File.separator + appId;
    }

    public static String getPluginBackupDir(Context context, long appId) {
        return context.getFilesDir().getAbsolutePath() + File.separator + "plugin-backup" + File.separator + appId;
    }

    /** The downloaded plugin package of that id and version. */
    public static String getPluginPath(Context context, long appId, long pluginId, long version) {
        return getPluginDir(context, appId) + File.separator + pluginId + "_" + version + ".zip";
    }

    /** Where the plugin package of that id and version is unzipped. */
    public static String getPluginUnzipDir(Context context, long appId, long pluginId, long version) {
        return getPluginDir(context, appId) + File.separator + pluginId + "_" + version;
    }
}
