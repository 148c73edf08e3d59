package com.welvavan.framework.base.utils;

/**
 * File helpers (those of FileUtils) and free space of a path.
 */
public class UtilsFile extends FileUtils {

    public static long getAvailableSize(String path) {
        return getAvailableSpace(path);
    }

    /** The storage the app writes to (see StorageUtils.getBaseDir). */
    public static String getRootPath() {
        return getRootPath(com.welvavan.framework.AppContext.getInstance().getAppContext());
    }
}
