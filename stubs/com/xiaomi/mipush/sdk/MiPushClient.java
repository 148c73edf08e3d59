// Stand-in for the Xiaomi push SDK, which no registry serves: a push service, not rebuilt. Registration
// goes nowhere, so no push message ever arrives; the notifications that clearNotification removes are
// the app's own.
package com.xiaomi.mipush.sdk;

import android.app.NotificationManager;
import android.content.Context;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void clearNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) nm.cancelAll();
    }
}
