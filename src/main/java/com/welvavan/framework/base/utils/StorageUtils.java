package com.welvavan.framework.base.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils extends StorageUtils2 {
    /**
     * Path is built from the external root without checking that storage is mounted.
     */
    public static String getExternalDataDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android" + File.separator
                + "data";
    }

    /**
     * Returns the file with the given name under {@link #getBaseDir(Context)}.
     */
    public static File getAppFile(Context context, String fileName) {
        return new File(getBaseDir(context) + File.separator + fileName);
    }

    /**
     * Get the os's cache directory: /data/data/package/cache.
     */
    public static File getAppCacheDir(Context context) {
        return context.getCacheDir();
    }

    /**
     * Get the os's file directory: /data/data/package/files for to storage app files persistently.
     */
    public static File getAppFilesDir(Context context) {
        return context.getFilesDir();
    }

    public static String getExternalObbDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android" + File.separator
                + "obb";
    }

    /**
     * External root only when it is both mounted and writable; otherwise falls back to the
     * app-private files directory. The result can change between calls as storage state changes.
     */
    public static String getBaseDir(Context context) {
        if (isExternalStorageMounted() && Environment.getExternalStorageDirectory().canWrite()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            return getAppFilesDir(context).getAbsolutePath();
        }
    }

    /**
     * Before Gingerbread the platform query is unavailable, so removable is assumed.
     */
    @TargetApi(9)
    public static boolean isExternalStorageRemovable() {
        if (DeviceUtils2.hasGingerbread()) {
            return Environment.isExternalStorageRemovable();
        }
        return true;
    }

    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Unlike isExternalStorageMounted, this also accepts read-only media. It is an instance
     * method, so it needs an instance.
     */
    public boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

}
