// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
// The SDK's trace server is not rebuilt, so no address is known for it.
package com.pribefen.android.libs.net;

public final class UrlConst {

    private UrlConst() {
    }

    public static String getTraceUrl(String path) {
        return null;
    }
}
