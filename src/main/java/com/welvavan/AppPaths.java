package com.welvavan;

import android.os.Environment;

import com.welvavan.framework.base.utils.FileUtils;

import java.io.File;

/**
 * StoragePaths under the names the screenshot, video and audio screens use.
 */
public class AppPaths extends StoragePaths {

    public static final String videoSaveDirName = "SaveVideo";
    public static final String audioDirName = "audio";
    public static final String thumbDirName = "thumb";

    public static String getScreenPath(String fileName) {
        return getScreenshotPath(fileName);
    }

    /**
     * Thumbnails of screenshots sit in a thumb directory beside them, under the same file name.
     */
    public static String getThumbPath(String fileName) {
        String dir = getScreenshotPath(null) + File.separator + thumbDirName;
        FileUtils.ensureDir(dir);
        return dir + File.separator + fileName;
    }

    /**
     * Saved videos go to the public DCIM/SaveVideo directory, where the gallery shows them.
     */
    public static String getVideoSaveDir() {
        String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
                + File.separator + videoSaveDirName;
        FileUtils.ensureDir(dir);
        return dir;
    }

    public static String getVideoSaveDirLabel() {
        return Environment.DIRECTORY_DCIM + File.separator + videoSaveDirName;
    }

    public static String getAudioDir() {
        String dir = getBaseDir() + audioDirName;
        FileUtils.ensureDir(dir);
        return dir;
    }
}
