/*
 * Deletes and measures the app's cache storage. The path getters append fixed folder names to
 * StoragePaths.getBaseDir() with no separator, so each path lands inside that base only if the
 * base already ends with one. clearAllCache wipes the context's internal and external cache
 * directories, the same six folders that getCacheSize sums, and a "tmp" folder under the app dir.
 * getCacheSize does not count that folder or either context cache directory. formatSize and
 * isNonZeroSize turn the byte total into a megabyte label and test that label.
 */
package com.welvavan.utils;

import android.content.Context;

import com.welvavan.StoragePaths;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.utils.algorithm.MD5Utils;
import com.welvavan.logger.Logger;

import java.io.File;

public class CacheUtil {

    private static final String TAG = "UtilsCache";
    private static final String IMAGE_DIR = "image";
    private static final String PLUGINS_DIR = "plugins";
    private static final String BACKUP_DIR = "backup";
    private static long cacheSize;

    public static void clearAllCache(Context context) {
        clearInternalCache(context);
        clearExternalCache(context);
        FileUtils.deleteFile(new File(getHttpCachePath()));
        FileUtils.deleteFile(new File(getHttpImageCachePath()));
        FileUtils.deleteFile(new File(getHttpVoiceCachePath()));
        FileUtils.deleteFile(new File(getVideoCutCachePath()));
        FileUtils.deleteFile(new File(StoragePaths.getVideoCacheDir()));
        FileUtils.deleteFile(new File(StoragePaths.getTempDir()));
        FileUtils.deleteFile(new File(AppContext.getInstance().getAppDir(), "tmp"));
    }

    /**
     * Clears both context cache directories first, then each extra path in order. A null varargs
     * array means there are no extra paths.
     */
    public static void clearCache(Context context, String... moreCacheDir) {
        clearInternalCache(context);
        clearExternalCache(context);
        if (moreCacheDir == null)
            return;
        for (String path : moreCacheDir) {
            clearPath(path);
        }
    }

    public static void clearPath(String path) {
        FileUtils.deleteFile(new File(path));
    }

    public static void deleteDatabase(Context context, String database) {
        context.deleteDatabase(database);
    }

    public static void clearDatabases(Context context) {
        // The databases path is built by hand from the package name under /data/data rather than
        // asked from the context.
        FileUtils.deleteFile(new File("/data/data/" + context.getPackageName() + "/databases"));
    }

    public static void clearExternalCache(Context context) {
        if (FileUtils.hasExternalStorage()) {
            // The external cache is touched only when FileUtils reports that external storage is
            // present.
            FileUtils.deleteFile(context.getExternalCacheDir());
        }
    }

    public static void clearFilesDir(Context context) {
        FileUtils.deleteFile(context.getFilesDir());
    }

    public static void clearInternalCache(Context context) {
        FileUtils.deleteFile(context.getCacheDir());
    }

    public static void clearSharedPrefs(Context context) {
        // Deletes the whole shared_prefs folder, whose path is built the same hand-made way as the
        // databases path.
        FileUtils.deleteFile(new File("/data/data/" + context.getPackageName() + "/shared_prefs"));
    }

    public static String formatSize(long size) {
        // Divides bytes by 1024 twice and keeps two decimals: 1572864 bytes gives "1.50M". The
        // format uses the default locale.
        return String.format("%.2fM", size / 1024f / 1024f);
    }

    public static String getAudioRecorderCachePath() {
        return StoragePaths.getBaseDir() + "audio_recorder_cache";
    }

    /**
     * Only these six folders are counted. If measuring one of them throws, the error is logged and
     * the loop moves on, so the total still covers the others.
     */
    public static long getCacheSize() {
        File[] file = new File[]{
                new File(getHttpCachePath()),
                new File(getHttpImageCachePath()),
                new File(getHttpVoiceCachePath()),
                new File(getVideoCutCachePath()),
                new File(StoragePaths.getVideoCacheDir()),
                new File(StoragePaths.getTempDir()),
        };
        long count = 0;
        for (int i = 0; i < file.length; i++) {
            try {
                count += getFolderSize(file[i]);
            } catch (Exception e) {
                Logger.error(TAG, "getCacheSize error, error = " + e);
            }
        }
        return count;
    }

    public static String getHttpDownloadCachePath() {
        return StoragePaths.getBaseDir() + "http-download-cache";
    }

    /**
     * Walks the tree recursively and adds the lengths of regular files. A null or missing file
     * gives 0. A plain file also gives 0: listFiles returns null for it, and the resulting
     * exception is caught. An error midway returns the sum counted so far.
     */
    public static long getFolderSize(File file) {
        long size = 0;
        if (file == null || !file.exists()) {
            return size;
        }
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "getFolderSize error, error = " + e);
        }
        return size;
    }

    public static String getHttpImageCachePath() {
        return StoragePaths.getBaseDir() + "http-image-cache";
    }

    public static String getHttpThemeCachePath() {
        return StoragePaths.getBaseDir() + "http-theme-cache";
    }

    public static String getHttpCachePath() {
        return StoragePaths.getBaseDir() + "http-cache";
    }

    public static String getHttpThemeCacheFile() {
        // The theme file sits inside the download cache folder. Its name is the MD5 of a fixed
        // key, so every call yields the same path.
        return getHttpDownloadCachePath() + File.separator + MD5Utils.md5OfString("http-theme");
    }

    public static String getVideoCutCachePath() {
        return StoragePaths.getBaseDir() + "video-cut";
    }

    public static String getHttpVoiceCachePath() {
        return StoragePaths.getBaseDir() + "http-voice-cache";
    }

    public static boolean isNonZeroSize(String size) {
        // Matches formatSize's zero output "0.00M" and also a bare "0M". A null argument throws.
        return !size.equals("0M") && !size.equals("0.00M");
    }

}
