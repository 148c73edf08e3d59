/*
 * Derives per-archive temp locations under the app root, namely tmp/zip/{MD5 of the source string}
 * and the app.apk path inside it, so the same source always maps to the same directory.
 */
package com.welvavan.compressor.utils.zip;

import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.utils.algorithm.MD5Utils;

import java.io.File;

public class ZipTempPaths {
    public static final String APK_FILE_NAME = "app.apk";

    public static String tempDirFor(String source) {
        return new File(
            AppContext.getInstance().getRootDir(),
            "tmp" + File.separator + "zip" + File.separator + MD5Utils.md5OfString(source)
        ).getAbsolutePath();
    }

    public static String appFilePath(String source) {
        return new File(tempDirFor(source), APK_FILE_NAME).getAbsolutePath();
    }
}
