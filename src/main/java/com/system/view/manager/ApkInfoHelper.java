package com.system.view.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Icon and label of a package file, as read by ApkGroups.
 */
public class ApkInfoHelper {

    public static Drawable getApkIcon(Context context, String apkPath) {
        return ApkGroups.getApkIcon(context, apkPath);
    }

    public static String getApkName(Context context, String apkPath) {
        return ApkGroups.getApkLabel(context, apkPath);
    }
}
