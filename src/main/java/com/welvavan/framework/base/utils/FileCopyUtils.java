package com.welvavan.framework.base.utils;

import java.io.File;

/**
 * Copies files.
 */
public class FileCopyUtils extends FileUtils {

    /**
     * Copies the file into the directory target (keeping its name), or to the path target when
     * that is not an existing directory. Returns the copy, or null when copying failed.
     */
    public static File copyToDir(File src, File target) {
        File dst = target.isDirectory() ? new File(target, src.getName()) : target;
        return copyFile(src, dst) ? dst : null;
    }
}
