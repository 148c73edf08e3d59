// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
// The device facts the SDK reports.
package com.pribefen.android.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.pribefen.android.YFAdsManager;

public class YFAdsPhone {

    private static YFAdsPhone sInstance;

    public final String brand = Build.BRAND;
    public final String model = Build.MODEL;
    public final String os = Build.VERSION.RELEASE;
    public String bundle = "";
    public String appVersion = "";

    public static synchronized YFAdsPhone getInstance() {
        if (sInstance == null) {
            sInstance = new YFAdsPhone();
            Context context = YFAdsManager.getInstance().getApplication();
            if (context != null) {
                sInstance.bundle = context.getPackageName();
                try {
                    PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    sInstance.appVersion = info.versionName;
                } catch (Exception ignored) {
                    // the version stays empty
                }
            }
        }
        return sInstance;
    }

    public String getSDKVersion() {
        return "5.0.0";
    }
}
