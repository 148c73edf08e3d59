package com.welvavan.compressor.zlib;

/**
 * The hpk entry codec of the native compressor library (loaded by CompressorLoader before use).
 * It transforms one chunk of entry data in place.
 */
public class HpkEncode {

    private HpkEncode() {
    }

    /**
     * @param buf          the chunk, transformed in place
     * @param len          bytes of buf to transform
     * @param half         half of the read buffer size
     * @param position     offset of the chunk within the entry
     * @param entrySize    size of the whole entry
     * @param alignedSize  entrySize rounded down to a multiple of 4; bytes past it are not encoded
     */
    public static native void encode(byte[] buf, int len, int half, long position, long entrySize,
                                     long alignedSize);
}
