package com.welvavan.framework.base.utils;

/**
 * Installed packages: the methods of AndroidApkPackage.
 */
public class PackageUtils extends AndroidApkPackage {
}
