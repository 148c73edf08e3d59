/*
 * Adds the query parameters that API calls share on top of the base request flow: client version,
 * platform, market, device and session token. The version name and code are read once when the
 * class loads and reused for every request.
 */
package com.welvavan.http.base;

import android.net.Uri;

import com.welvavan.HTApplication;
import com.welvavan.data.UserSessionManager;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.utils.AndroidApkPackage;
import com.welvavan.framework.base.utils.ClipboardUtils;
import com.welvavan.module.ServerUrls;

public abstract class ApiRequest extends AsyncHttpRequest {

    /**
     * Default host that subclasses put in front of their paths. It is public and static, so
     * changing it affects every request built afterwards.
     */
    public static String baseUrl = ServerUrls.floorHost;
    public static String apiVersionPath = "/ANDROID/2.0";

    public static String apiVersionPathV2 = "/ANDROID/2.1";

    public static String appVersionName;
    public static int versioncode;

    static {
        appVersionName = AndroidApkPackage.getVersionName(AppContext.getInstance().getAppContext());
        versioncode = AndroidApkPackage.getVersionCode(AppContext.getInstance().getAppContext());
    }

    /**
     * Keeps any query already in url and appends to it, so "…/x?a=1" becomes
     * "…/x?a=1&app_version=…&platform=2&…&_key=…".
     */
    protected String buildRequestUrl(String url) {
        String marketID = HTApplication.getMarketId();
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("app_version", appVersionName);
        builder.appendQueryParameter("platform", "2");
        builder.appendQueryParameter("market_id", marketID);
        builder.appendQueryParameter("device_code", ClipboardUtils.getDeviceId());
        builder.appendQueryParameter("versioncode", String.valueOf(versioncode));
        String token = UserSessionManager.getInstance().getToken();
        builder.appendQueryParameter("_key", token);
        return builder.toString();
    }
}
