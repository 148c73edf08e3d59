package com.welvavan.framework.base.utils;

/**
 * Volume sizes of a path.
 */
public class DiskUtils extends FileUtils {

    public static long getTotalSize(String path) {
        return getTotalSpace(path);
    }

    public static long getAvailSize(String path) {
        return getAvailableSpace(path);
    }
}
