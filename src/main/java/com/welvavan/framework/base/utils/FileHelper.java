package com.welvavan.framework.base.utils;

import java.io.File;

/**
 * File helpers of FileUtils under the names the download channels use.
 */
public class FileHelper extends FileUtils {

    /**
     * Whether the directory lies in the app's root directory.
     */
    public static boolean isValidPath(String path) {
        return isValidDir(path);
    }

    public static boolean ensureDirectory(File dir) {
        return ensureDir(dir);
    }
}
