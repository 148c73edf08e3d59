// Stand-in for the Huawei push SDK, which no registry serves: asking for a token reaches no push
// service here, so no token comes back to the PushEventReceiver.
package com.huawei.android.pushagent.api;

import android.content.Context;

public class PushManager {

    public static void requestToken(Context context) {
    }
}
