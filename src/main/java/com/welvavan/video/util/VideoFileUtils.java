package com.welvavan.video.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Files written by the video recorder.
 */
public class VideoFileUtils {

    public static final String VIDEO_DIR = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_MOVIES).getAbsolutePath() + File.separator + "record";

    private static final String DEFAULT_SUFFIX = ".mp4";

    /**
     * Creates an empty file dir/name+suffix (suffix ".mp4" when null) and returns its path, or
     * null when it cannot be created.
     */
    public static String createFilePath(String dir, String suffix, String name) {
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, name + (suffix == null ? DEFAULT_SUFFIX : suffix));
        try {
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.delete();
    }
}
