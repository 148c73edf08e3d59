// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
// The base of each network's native ad: passes its events to the app's listener and the adapter.
package com.pribefen.android.core.render.impl;

import android.content.Context;
import android.view.View;

import com.pribefen.android.core.render.api.YFNativeAd;
import com.pribefen.android.core.render.api.YFNativeCall;

public abstract class YFAbsNativeAd implements YFNativeAd {

    protected final YFNativeCall adCall;
    protected final int index;

    public YFAbsNativeAd(YFNativeCall adCall, int index) {
        this.adCall = adCall;
        this.index = index;
    }

    protected void handleExposure(AdInteractionListener listener) {
        if (adCall != null) adCall.onNativeExposure(this);
        if (listener != null) listener.onAdShow(this);
    }

    protected void handleClick(AdInteractionListener listener) {
        if (adCall != null) adCall.onNativeClick(this);
        if (listener != null) listener.onAdClicked(this);
    }

    protected void handleClose(AdInteractionListener listener) {
        if (adCall != null) adCall.onNativeClose(this);
        if (listener != null) listener.onAdClose(this);
    }

    /** The feedback view closes the ad (the network's feedback form is not rebuilt). */
    protected void onFeedBack(Context context, View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adCall != null) adCall.onNativeClose(YFAbsNativeAd.this);
            }
        });
    }
}
