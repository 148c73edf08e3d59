/*
 * Derives per-URL scratch paths for HPK unpacking: each URL maps to its own directory under the
 * framework root, which holds a fixed-name apk and info file. HpkUnpackChannel uses these paths
 * both to check for earlier output and to write new output.
 */
package com.welvavan.controller.stream.channel;

import com.welvavan.framework.FrameworkContext;
import com.welvavan.framework.base.utils.algorithm.MD5Utils;

import java.io.File;

public class HpkPaths {

    public static final String APK_NAME = "app.apk";

    public static final String INFO_NAME = "info.txt";

    public static String getApkPath(String url) {
        String dir = getTempDir(url);
        return new File(dir, APK_NAME).getAbsolutePath();
    }

    /**
     * The URL is hashed so that any URL gives one flat directory name; with root /r this is
     * /r/tmp/hpk/<md5 of url>, and getApkPath appends app.apk to it.
     */
    public static String getTempDir(String url) {
        return new File(FrameworkContext.getInstance().getRootDir(), "tmp" + File.separator
                + "hpk" + File.separator
                + MD5Utils.md5OfString(url)).getAbsolutePath();
    }

    public static String getInfoPath(String url) {
        String dir = getTempDir(url);
        return new File(dir, INFO_NAME).getAbsolutePath();
    }
}
