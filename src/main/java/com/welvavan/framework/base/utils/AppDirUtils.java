package com.welvavan.framework.base.utils;

/**
 * The shared storage directories of installed games.
 */
public class AppDirUtils {

    /** Android/data on the external storage. */
    public static String getDataPath() {
        return StorageUtils.getExternalDataDir();
    }

    /** Android/obb on the external storage. */
    public static String getObbPath() {
        return StorageUtils.getExternalObbDir();
    }
}
