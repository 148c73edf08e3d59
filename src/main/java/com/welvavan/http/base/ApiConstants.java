/*
 * Holds the server base URL and API version path segments as public static strings, plus the app
 * version name and code. The version values are read from BuildInfo once, when the class is
 * initialized. None of the fields are final, so any code can reassign them.
 */
package com.welvavan.http.base;

import com.welvavan.build.BuildInfo;
import com.welvavan.module.ServerUrls;

public abstract class ApiConstants extends ApiBase {
    public static String BASE_URL = ServerUrls.floorHost;
    public static String ANDROID_VERSION_2_0 = "/ANDROID/2.0";
    public static String ANDROID_VERSION_2_1 = "/ANDROID/2.1";
    public static String ANDROID_VERSION_4_1_8 = "/ANDROID/4.1.8";
    public static String ANDROID_VERSION_4_2 = "/ANDROID/4.2";
    public static String ANDROID_VERSION_4_2_4 = "/ANDROID/4.2.4";
    public static String ANDROID_VERSION_4_2_6 = "/ANDROID/4.2.6";
    public static String APP_VERSION_NAME = BuildInfo.getVersionName();
    public static int APP_VERSION_CODE = BuildInfo.getVersionCode();
}
