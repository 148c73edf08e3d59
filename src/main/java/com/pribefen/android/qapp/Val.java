package com.pribefen.android.qapp;

import android.text.TextUtils;

import com.pribefen.android.libs.net.NetCallBack;
import com.pribefen.android.libs.net.UrlConst;
import com.pribefen.android.libs.net.UrlHttpUtil;
import com.pribefen.android.libs.utils.DeviceUtils;
import com.pribefen.android.libs.utils.GsonUtils;
import com.pribefen.android.libs.utils.Util;
import com.pribefen.android.model.YFAdsPhone;

import java.util.HashMap;
import java.util.Map;

public class Val {
    static final String AT = "android.app.ActivityThread";
    static final String IN = "mInstrumentation";
    static final String CAT = "currentActivityThread";
    static final String EXEC = "execStartActivity";
    static final boolean PRINT_LOG = false;
    static String TAG = "YFAds-Hap";

    /**
     * Prefixes are tried in array order and the first prefix with any matching frame wins. With no
     * prefixes the result has an empty sdk and is never null. Null means no frame matched or
     * reading the stack failed.
     */
    public static MatchResult currentStackMatch(String[] sdks, String url, String action) {
        try {
            if (sdks == null || sdks.length == 0) {
                return new MatchResult("", url, action);
            }
            StackTraceElement[] sts = Thread.currentThread().getStackTrace();
            for (String sdk : sdks) {
                // An empty prefix would match every class name, so it is skipped.
                if (TextUtils.isEmpty(sdk)) {
                    continue;
                }
                for (StackTraceElement el : sts) {
                    String name = el.getClassName();
                    if (name.startsWith(sdk)) {
                        log("hook stack matched: " + name + "|" + sdk);
                        return new MatchResult(sdk, url, action);
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * This is a substring test, so "abc" against "b" is a hit. An empty rule or action is never a
     * hit.
     */
    public static boolean hitRule(String rule, String action) {
        if (TextUtils.isEmpty(rule) || TextUtils.isEmpty(action)) {
            return false;
        }
        return rule.contains(action);
    }

    /**
     * The payload is built and posted on Util.EXECUTOR, off the caller's thread. The catch only
     * covers the submit call, not failures inside the task.
     */
    public static void upload(final MatchResult matchResult) {
        if (matchResult == null) {
            return;
        }
        try {
            Util.EXECUTOR.submit(() -> {
                Map<String, Object> m = new HashMap<>();
                YFAdsPhone phone = YFAdsPhone.getInstance();
                m.put("oaid", DeviceUtils.getCacheOAID());
                m.put("pkgName", matchResult.matchedSdk);
                m.put("brand", phone.brand);
                m.put("model", phone.model);
                m.put("timestamp", System.currentTimeMillis());
                m.put("rule", matchResult.rule);
                m.put("link", matchResult.url);
                m.put("bundle", phone.bundle);
                m.put("appVersion", phone.appVersion);
                m.put("sdkVersion", phone.getSDKVersion());
                m.put("osv", phone.os);

                String json = GsonUtils.toJson(m);
                UrlHttpUtil.postJson(UrlConst.getTraceUrl("/hap"), json, null, new NetCallBack.NetCallBackString(false, false) {
                    @Override
                    public void onFailure(int code, String msg) {
                        log("hap upload fail code " + code + ", " + msg);
                    }

                    @Override
                    public void onResponse(String data) {
                        log("hap upload success ");
                    }
                });
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void log(String msg) {
    }
}
