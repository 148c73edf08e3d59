// Stand-in for the Pangle (CSJ) ad SDK, which no registry serves: an ad service, not rebuilt. Init
// and start succeed; every ad request then reports that no ad filled.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static TTAdConfig sConfig;
    private static final TTAdManager MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config) {
        sConfig = config;
    }

    public static void start(final Callback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (sConfig == null) callback.fail(4000, "TTAdSdk.init was not called");
                else callback.success();
            }
        });
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
