/*
 * A lazily created singleton that loads a native library on first use and forwards each sign call
 * to a native method together with the stored nonce. refreshNonce replaces that nonce with a value
 * from native code; until it is first called, the nonce is 0.
 */
package com.welvavan.compressor;

import com.welvavan.framework.base.utils.CollectionUtils;

public class HlxRequestSign {

    public static HlxRequestSign getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {

        private static final HlxRequestSign INSTANCE = new HlxRequestSign();
    }

    private long nonce = 0;

    private HlxRequestSign() {
        System.loadLibrary("welvavan-lib");
    }

    public void refreshNonce() {
        nonce = ffa();
    }

    /**
     * Unlike signParams and signData, this method has no empty-input shortcut, so null or empty
     * text goes straight to native code.
     */
    public String signRequest(String string) {
        return ffb(string, nonce);
    }

    public String signParams(String param) {
        // Null or empty input returns an empty string without calling native code.
        if (CollectionUtils.isEmptyString(param)) {
            return "";
        }
        return ffc(param, nonce);
    }

    public String signData(String data) {
        if (CollectionUtils.isEmptyString(data)) {
            return "";
        }
        return ffd(data, nonce);
    }

    private native long ffa();

    private native String ffb(String string, long nonce);

    private native String ffc(String param, long nonce);

    private native String ffd(String data, long nonce);
}
