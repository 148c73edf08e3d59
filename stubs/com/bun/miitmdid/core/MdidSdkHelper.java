// Stand-in for the MSA device-identifier SDK (com.bun.miitmdid), which no registry serves: it asks a
// phone maker's identifier service, which this device has not; InitSdk answers "device not
// supported" and hands the listener a supplier with no identifiers.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IPermissionCallbackListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.Collections;

public class MdidSdkHelper {

    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    private static long globalTimeout = 5000L;

    public static void setGlobalTimeout(long timeoutMillis) {
        globalTimeout = timeoutMillis;
    }

    public static boolean InitCert(Context context, String cert) {
        // The certificate is checked by the maker's service, which is not here.
        return false;
    }

    public static int InitSdk(Context context, boolean isSupportOaid, boolean isSupportVaid, boolean isSupportAaid,
                              boolean isEnableLog, IIdentifierListener listener) {
        if (listener != null) {
            listener.onSupport(new IdSupplier() {
                public boolean isSupported() { return false; }
                public boolean isLimited() { return false; }
                public boolean isSupportRequestOAIDPermission() { return false; }
                public String getOAID() { return ""; }
                public String getVAID() { return ""; }
                public String getAAID() { return ""; }
            });
        }
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }

    public static void requestOAIDPermission(Context context, IPermissionCallbackListener listener) {
        if (listener != null) listener.onDenied(Collections.<String>emptyList());
    }
}
