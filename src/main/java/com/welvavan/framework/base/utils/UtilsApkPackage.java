package com.welvavan.framework.base.utils;

import android.content.Context;

/**
 * Installed packages: the methods of AndroidApkPackage.
 */
public class UtilsApkPackage extends AndroidApkPackage {

    public static boolean isApkInstalled(Context context, String packageName) {
        return isInstalled(context, packageName);
    }
}
