package com.welvavan.utils;

import android.app.Activity;
import android.os.Environment;

import com.welvavan.StoragePaths;

import java.io.File;

/**
 * File helpers of the tool, theme, screenshot and recorder screens.
 */
public class FileUtils {

    /** Where the video recorder writes its clips. */
    public static final String OUTPUT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + StoragePaths.appDirName + File.separator + "video-record";

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean hasExternalStorage() {
        return isSdCardAvailable();
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).isFile();
    }

    /** Deletes the file, or the directory with everything in it. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    public static boolean deletePath(String path) {
        return deleteFile(path);
    }

    public static boolean renameFile(String from, String to) {
        File target = new File(to);
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        return new File(from).renameTo(target);
    }

    public static String getScreenshotPath(String fileName) {
        return StoragePaths.getScreenshotPath(fileName);
    }

    /** The thumbnail path kept for a screenshot of that name. */
    public static String getThumbnailPrefix(String fileName) {
        return com.welvavan.AppPaths.getThumbPath(fileName);
    }

    /** Hands the PSP game file to PPSSPP, which opens it on its next start. */
    public static void copyGameFile(Activity activity, String gamePath) {
        PpssppIniResolver.setIni(activity, gamePath);
    }
}
