package com.welvavan.service;

import com.welvavan.framework.AppContext;
import com.welvavan.mipush.HlxXiaomiMessageReceiver;

/**
 * Push registration results of the Baidu and Huawei receivers.
 */
public class PushBroadcasts {

    private PushBroadcasts() {
    }

    /**
     * The push channel of this model registered with id: the device is bound to it.
     */
    public static void sendBindDevice(int model, String id) {
        HlxXiaomiMessageReceiver.sendBindDeviceBroadcast(AppContext.getInstance().getContext(), model, id);
    }

    /**
     * New message counts arrived: count views reload.
     */
    public static void sendCountMessage() {
        PushMessageClient.sendCountMsg();
    }
}
