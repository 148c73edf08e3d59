// Stand-in for the Xiaomi game centre SDK, which no registry serves: a sign-in service, not rebuilt.
// miLogin reports a failed login to the listener.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

public class MiCommplatform {

    public static final int MI_XIAOMI_GAMECENTER_ERROR_LOGIN_FAIL = -102;

    private static MiCommplatform sInstance;
    private final MiAppInfo appInfo;

    private MiCommplatform(MiAppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public static synchronized void Init(Context context, MiAppInfo appInfo) {
        sInstance = new MiCommplatform(appInfo);
    }

    public static synchronized MiCommplatform getInstance() {
        if (sInstance == null) sInstance = new MiCommplatform(null);
        return sInstance;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        if (listener != null) listener.finishLoginProcess(MI_XIAOMI_GAMECENTER_ERROR_LOGIN_FAIL, null);
    }
}
