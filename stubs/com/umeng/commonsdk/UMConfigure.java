// Stand-in for the Umeng common SDK, which no registry serves: an analytics service, not rebuilt. The
// OAID comes from a phone maker's identifier service that this device has not, so none is given.
package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.commonsdk.listener.OnGetOaidListener;

public class UMConfigure {

    public static void getOaid(Context context, OnGetOaidListener listener) {
        if (listener != null) listener.onGetOaid(null);
    }
}
