/*
 * Builds request builders preloaded with the query parameters the server expects on each call:
 * platform, the stored location key, app version and version code, market id, session token and
 * device code. paramsWithKey fills an HttpRequest builder and also adds the phone brand, plus
 * freeSign when it is non-empty. uploadParams fills a MultipartRequest builder with the same base
 * set, without brand or freeSign. Each call reads fresh values from the singletons, so nothing
 * here is cached between requests.
 */
package com.welvavan.http;

import com.welvavan.HTApplication;
import com.welvavan.Navigator;
import com.welvavan.build.BuildInfo;
import com.welvavan.data.SessionManager;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.http.request.HttpRequest;
import com.welvavan.http.request.MultipartRequest;
import com.welvavan.manager.userinfo.UserDataManager;
import com.welvavan.utils.DraftPrefs;
import com.welvavan.utils.PhoneBrandUtils;

public class CommonParams {
    public static final String PLATFORM_KEY = "platform";
    public static final String APP_VERSION_KEY = "app_version";
    public static final String MARKET_ID_KEY = "market_id";
    public static final String DEVICE_CODE_KEY = "device_code";
    public static final String VERSION_CODE_KEY = "versioncode";
    public static final String TOKEN_KEY = "_key";
    public static final String GKEY_KEY = "gkey";
    public static final String PHONE_BRAND_TYPE_KEY = "phone_brand_type";
    public static final String FREE_SIGN_KEY = "freeSign";

    /**
     * Reads the session key at call time, so a builder made before login carries whatever key the
     * session held then.
     */
    public static HttpRequest.HttpRequestBuilder defaultParams() {
        return paramsWithKey(SessionManager.getInstance().getSessionKey());
    }

    /**
     * Returns exactly what defaultParams returns.
     */
    public static HttpRequest.HttpRequestBuilder createFormParams() {
        return defaultParams();
    }

    /**
     * Returns exactly what defaultParams returns.
     */
    public static HttpRequest.HttpRequestBuilder newBuilder() {
        return defaultParams();
    }

    public static HttpRequest.HttpRequestBuilder paramsWithKey(String key) {
        // Falls back to an empty string when no location key is stored, so gkey is always sent,
        // possibly empty.
        String gkey = DraftPrefs.getInstance().getString("user_location_key", "");
        // When Navigator.isIccGameBuild() is true, the version sent is fixed at "3.6" instead of
        // the build's version name.
        String appVersion = Navigator.isIccGameBuild() ? "3.6" : BuildInfo.getVersionName();
        String versionCode = String.valueOf(BuildInfo.getVersionCode());
        String marketId = String.valueOf(HTApplication.getMarketId());
        String deviceCode = DeviceUtils.getDeviceCode();
        String phoneBrand = PhoneBrandUtils.getBrand();
        String freeSign = UserDataManager.getInstance().getFreeSign();

        HttpRequest.HttpRequestBuilder builder = HttpRequest.HttpRequestBuilder.create()
                .addQuery(PLATFORM_KEY, "2")
                .addQuery(GKEY_KEY, gkey)
                .addQuery(APP_VERSION_KEY, appVersion)
                .addQuery(VERSION_CODE_KEY, versionCode)
                .addQuery(MARKET_ID_KEY, marketId)
                .addQuery(TOKEN_KEY, key)
                .addQuery(DEVICE_CODE_KEY, deviceCode)
                .addQuery(PHONE_BRAND_TYPE_KEY, phoneBrand);
        // Unlike gkey, which is sent even when empty, freeSign is left out entirely when
        // isNotEmptyString rejects it.
        if (CollectionUtils.isNotEmptyString(freeSign)) {
            builder.addQuery(FREE_SIGN_KEY, freeSign);
        }
        return builder;
    }

    /**
     * Always uses the current session key, and sends neither phone_brand_type nor freeSign.
     */
    public static MultipartRequest.MultipartRequestBuilder uploadParams() {
        String gkey = DraftPrefs.getInstance().getString("user_location_key", "");
        String appVersion = Navigator.isIccGameBuild() ? "3.6" : BuildInfo.getVersionName();
        String versionCode = String.valueOf(BuildInfo.getVersionCode());
        String marketId = String.valueOf(HTApplication.getMarketId());
        String token = SessionManager.getInstance().getSessionKey();
        String deviceCode = DeviceUtils.getDeviceCode();

        return MultipartRequest.MultipartRequestBuilder.create()
                .addQuery(PLATFORM_KEY, "2")
                .addQuery(GKEY_KEY, gkey)
                .addQuery(APP_VERSION_KEY, appVersion)
                .addQuery(VERSION_CODE_KEY, versionCode)
                .addQuery(MARKET_ID_KEY, marketId)
                .addQuery(TOKEN_KEY, token)
                .addQuery(DEVICE_CODE_KEY, deviceCode);
    }
}
