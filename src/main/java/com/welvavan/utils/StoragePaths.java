package com.welvavan.utils;

import java.io.File;

/**
 * com.welvavan.StoragePaths plus ROOT_DIR, the app directory as a suffix of a storage root.
 */
public class StoragePaths extends com.welvavan.StoragePaths {

    public static final String ROOT_DIR = File.separator + appDirName;
}
