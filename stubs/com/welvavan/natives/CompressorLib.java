package com.welvavan.natives;

import com.welvavan.CompressorLoader;
import com.welvavan.compressor.zlib.HpkEncode;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the app's native library "compressor" (loaded by CompressorLoader, used through
 * compressor/zlib/HpkEncode), registered for every run in robolectric.properties: nothing is loaded
 * and hpk entry data is left as it is, so an .hpk of plain entries unpacks.
 */
public class CompressorLib {

    @Implements(CompressorLoader.class)
    public static class Loading {

        /** The stand-in needs no library. */
        @Implementation
        protected static void loadCompressor() {
        }
    }

    @Implements(HpkEncode.class)
    public static class Encoding {

        /** Leaves the chunk as it is. */
        @Implementation
        protected static void encode(byte[] buf, int len, int half, long position, long entrySize,
                                     long alignedSize) {
        }
    }
}
