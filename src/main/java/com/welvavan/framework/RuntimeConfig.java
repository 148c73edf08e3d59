package com.welvavan.framework;

import java.io.File;

/**
 * Where the app's files live on storage: the storage root (AppContext.getRootDir) holds one
 * directory of this name, and that directory holds each product's own directory.
 */
public class RuntimeConfig {

    private static final String ROOT_DIR_NAME = "welvavan";

    public static String getRootDirName() {
        return ROOT_DIR_NAME;
    }

    /**
     * Absolute path of that directory.
     */
    public static String getRootDir() {
        return AppContext.getInstance().getRootDir().getAbsolutePath() + File.separator + ROOT_DIR_NAME;
    }
}
