package com.system.translate.manager;

import com.welvavan.StoragePaths;

import java.io.File;

public class Constants {
    /**
     * Folder of the transfer files under the external storage root.
     */
    public static final String APP_DIR_NAME = StoragePaths.appDirName + File.separator + "share";
}
