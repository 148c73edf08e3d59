package com.welvavan;

/**
 * Loads the compressor library before a decompressor is built (same as CompressorLoader).
 */
public class CompressorInit extends CompressorLoader {

    public static void init() {
        loadCompressor();
    }
}
