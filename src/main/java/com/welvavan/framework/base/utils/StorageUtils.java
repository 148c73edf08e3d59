package com.welvavan.framework.base.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Environment;

import com.welvavan.framework.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StorageUtils {
    // ---- the device's storage volumes: the primary external storage and the removable cards the
    // system gives the app a directory on

    /**
     * A storage volume: its root path; internal for the built-in (primary) storage; readonly when
     * mounted read-only; appStorage when only the app's own directory on it is meant.
     */
    public static class StorageInfo {
        public String path;
        public boolean internal;
        public boolean readonly;
        public boolean appStorage;

        public StorageInfo(String path, boolean internal, boolean readonly) {
            this(path, internal, readonly, false);
        }

        public StorageInfo(String path, boolean internal, boolean readonly, boolean appStorage) {
            this.path = path;
            this.internal = internal;
            this.readonly = readonly;
            this.appStorage = appStorage;
        }
    }

    public static List<StorageInfo> getStorageList() {
        return getStorageList(AppContext.getInstance().getAppContext());
    }

    /**
     * The mounted volumes, the primary one first.
     */
    public static List<StorageInfo> getStorageList(Context context) {
        List<StorageInfo> list = new ArrayList<>();
        String state = Environment.getExternalStorageState();
        boolean mounted = Environment.MEDIA_MOUNTED.equals(state);
        boolean readonly = Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
        if (mounted || readonly) {
            list.add(new StorageInfo(Environment.getExternalStorageDirectory().getAbsolutePath(),
                    !Environment.isExternalStorageRemovable(), readonly));
        }
        if (context != null) {
            File[] dirs = context.getExternalFilesDirs(null);
            for (int i = 1; dirs != null && i < dirs.length; i++) {
                if (dirs[i] == null) {
                    continue;
                }
                String root = volumeRoot(dirs[i].getAbsolutePath());
                if (root != null && !contains(list, root)) {
                    list.add(new StorageInfo(root, false, false));
                }
            }
        }
        return list;
    }

    private static boolean contains(List<StorageInfo> list, String path) {
        for (StorageInfo info : list) {
            if (info.path.equals(path)) {
                return true;
            }
        }
        return false;
    }

    /** ".../Android/data/<package>/files" gives its volume root "...". */
    private static String volumeRoot(String appFilesDir) {
        int index = appFilesDir.indexOf(File.separator + "Android" + File.separator + "data");
        return index > 0 ? appFilesDir.substring(0, index) : null;
    }

    /**
     * Root of the volume that holds the file (the primary storage when none of the list does).
     */
    public static String getStorePath(File file) {
        String path = file.getAbsolutePath();
        String best = null;
        for (StorageInfo info : getStorageList()) {
            if ((path.equals(info.path) || path.startsWith(info.path + File.separator))
                    && (best == null || info.path.length() > best.length())) {
                best = info.path;
            }
        }
        return best != null ? best : Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * The storage the app writes to (see StorageUtils.getBaseDir).
     */
    public static String getStorageRoot(Context context) {
        return StorageUtils.getBaseDir(context);
    }

    public static String getStorageDir(Context context) {
        return getStorageRoot(context);
    }

    public static String getAppStoragePath(Context context) {
        return getStorageRoot(context);
    }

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
        if (DeviceUtils.hasGingerbread()) {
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
