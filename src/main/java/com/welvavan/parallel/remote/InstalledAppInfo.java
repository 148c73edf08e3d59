package com.welvavan.parallel.remote;

/**
 * A package installed in the parallel space.
 */
public class InstalledAppInfo {

    public String packageName;
    public String apkPath;
    public int versionCode;

    public InstalledAppInfo(String packageName, String apkPath, int versionCode) {
        this.packageName = packageName;
        this.apkPath = apkPath;
        this.versionCode = versionCode;
    }
}
