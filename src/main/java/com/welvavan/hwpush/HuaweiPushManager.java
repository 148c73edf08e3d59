package com.welvavan.hwpush;

import android.content.Context;

import com.huawei.android.pushagent.api.PushManager;

/**
 * Registers the app with Huawei push. The token comes back to HuaweiReceiver.onToken.
 */
public class HuaweiPushManager {

    private Context mContext;

    public static HuaweiPushManager getInstance() {
        return InstanceHolder.instance;
    }

    private HuaweiPushManager() {
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        PushManager.requestToken(mContext);
    }

    private static class InstanceHolder {
        private static final HuaweiPushManager instance = new HuaweiPushManager();
    }
}
