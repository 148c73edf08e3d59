package com.welvavan;

import com.welvavan.framework.AppContext;
import com.welvavan.framework.RuntimeConfig;
import com.welvavan.framework.base.utils.FileUtils;

import java.io.File;

/**
 * Directories of the app on storage: the root (the same one StoragePaths.getBaseDir names), the product's own directory
 * under it (floor, tool or iccgame) and the image directories of topic publishing.
 */
public class AppDirs {

    public static String getRootDir() {
        return AppContext.getInstance().getRootDir().getAbsolutePath()
                + File.separator + RuntimeConfig.getRootDirName();
    }

    /**
     * Same precedence as the database choice: ICC first, then tools, else floor.
     */
    public static String getAppDir() {
        return ActivityLauncher.isIccGameApp() ? "iccgame" : ActivityLauncher.isGameToolsApp() ? "tool" : "floor";
    }

    private static String ensure(String dir) {
        FileUtils.ensureDir(dir);
        return dir;
    }

    public static String getImageCacheDir() {
        return ensure(getRootDir() + File.separator + getAppDir() + File.separator + "image-cache");
    }

    public static String getUploadRecordDir() {
        return ensure(getRootDir() + File.separator + getAppDir() + File.separator + "upload-record");
    }

    /**
     * A fresh jpg path in the image cache directory, named by the current time.
     */
    public static String newImagePath() {
        return getImageCacheDir() + File.separator + System.currentTimeMillis() + ".jpg";
    }
}
