/*
 * Reads an APK signature string through AndroidApkPackage, using the app Context taken from
 * AppContext. getApkSignature passes the current package name to getApkSignatureOf, which finds
 * the package's APK file, asks for its signature with the flag true and logs the result.
 * getInstalledApkSignature takes a separate route, through getSourceApk and then
 * getSignatureByPath on the file's absolute path.
 */
package com.welvavan.framework;

import android.content.Context;

import com.welvavan.framework.base.utils.AndroidApkPackage;
import com.welvavan.logger.Logger;

import java.io.File;

public class ApkSignature {

    /**
     * 获取当前APK的签名特征
     *
     * @throws Exception in case of error
     */
    public static String getApkSignature() throws Exception {
        Context app = AppContext.getInstance().getContext();
        return getApkSignatureOf(app.getPackageName());
    }

    /**
     * 获取指定包名的APK签名特征
     *
     * @param pkgName the given package name
     * @throws Exception in case of error
     */
    public static String getApkSignatureOf(String pkgName) throws Exception {
        Context app = AppContext.getInstance().getContext();
        File baseApkFile = AndroidApkPackage.getApkFile(app, pkgName);
        String signature = AndroidApkPackage.getApkSignature(app, baseApkFile, true);
        Logger.info("", "get apk signature java = " + signature);
        return signature;
    }

    /**
     * 根据当前应用安装包路径获取签名
     */
    public static String getInstalledApkSignature() throws Exception {
        Context app = AppContext.getInstance().getContext();
        File baseApkFile = AndroidApkPackage.getSourceApk(app, app.getPackageName());
        // If getSourceApk returns null, getAbsolutePath throws a NullPointerException, which
        // reaches the caller like every other error here.
        return AndroidApkPackage.getSignatureByPath(baseApkFile.getAbsolutePath());
    }
}
