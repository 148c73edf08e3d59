package com.ipaynow.plugin.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ipaynow payment plugin, which no registry serves. The real plugin shows the
 * payment channel's own screens and reports how the payment ended. This stand-in takes no
 * payment: every pay request is answered as not paid (respCode "02", cancelled), on the main
 * thread, as the plugin reports its results.
 */
public class IpaynowPlugin {

    private static final IpaynowPlugin instance = new IpaynowPlugin();

    private ReceivePayResult receiver;

    public static IpaynowPlugin getInstance() {
        return instance;
    }

    private IpaynowPlugin() {
    }

    public IpaynowPlugin init(Context context) {
        return this;
    }

    public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    /** Starts a payment for the signed order text. Answered as not paid. */
    public void pay(String preSignedOrder) {
        final ReceivePayResult target = receiver;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ResponseParams params = new ResponseParams();
                params.respCode = "02";
                params.errorCode = "PE002";
                params.respMsg = "payment service unavailable";
                target.onIpaynowTransResult(params);
            }
        });
    }
}
