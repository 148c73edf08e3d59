package com.welvavan;

import com.welvavan.compressor.HlxRequestSign;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The request signer is a native library that can't load here; the loopback servers check no signature. */
@Implements(HlxRequestSign.class)
public class UnsignedRequests {
    @Implementation
    protected void __constructor__() {
    }

    @Implementation
    protected String signRequest(String string) {
        return "";
    }

    @Implementation
    protected String signData(String data) {
        return "";
    }
}
