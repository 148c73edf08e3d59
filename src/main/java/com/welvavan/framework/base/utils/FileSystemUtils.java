package com.welvavan.framework.base.utils;

import java.io.File;

/**
 * File helpers (those of FileUtils) and volume sizes.
 */
public class FileSystemUtils extends FileUtils {

    /** Size of the file, or of all files in the directory. */
    public static long getTotalSize(File file) {
        return getFileSize(file);
    }

    /** Size of the volume of the path. */
    public static long getTotalSize(String path) {
        return getTotalSpace(path);
    }

    public static long getAvailableSize(String path) {
        return getAvailableSpace(path);
    }
}
