package com.welvavan.service;

import android.content.Context;

/**
 * Starts the push channel: the application's push check re-registers push and binds device and
 * account when needed.
 */
public class PushServiceStarter {

    private PushServiceStarter() {
    }

    public static void startService(Context context) {
        PushMessageClient.sendCheckPush();
    }
}
