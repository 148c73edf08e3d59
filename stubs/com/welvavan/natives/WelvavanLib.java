package com.welvavan.natives;

import com.welvavan.compressor.HlxRequestSign;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the app's native library "welvavan-lib" behind compressor/HlxRequestSign, registered
 * for every run in robolectric.properties: the library is not loaded, requests carry no signature
 * (the servers here check none), and the transport encoding hands fields back as given (a stand-in
 * server sends them plain).
 */
@Implements(HlxRequestSign.class)
public class WelvavanLib {

    /** Loads no library. */
    @Implementation
    protected void __constructor__() {
    }

    /** ffa: the nonce. */
    @Implementation
    protected long ffa() {
        return 0;
    }

    /** ffb: the request signature, none. */
    @Implementation
    protected String ffb(String string, long nonce) {
        return "";
    }

    /** ffc: the transport encoding of topic fields, phone and e-mail; the field as given. */
    @Implementation
    protected String ffc(String param, long nonce) {
        return param;
    }

    /** ffd: the device ids and cookie as sent; the data as given. */
    @Implementation
    protected String ffd(String data, long nonce) {
        return data;
    }
}
