/*
 * Builds the HPK extraction chain after calling CompressorLoader.loadCompressor. HpkUnpacker is
 * wrapped by HpkDataDecompressor, then by ApkDecompressor, and callers get the outermost
 * HpkFileDecompressor.
 */
package com.welvavan.compressor.utils.hpk;

import com.welvavan.CompressorLoader;

public class HpkDecompressorFactory {

    public static HpkFileDecompressor create() {
        CompressorLoader.loadCompressor();
        HpkUnpacker unpacker = new HpkUnpacker();
        HpkDataDecompressor dataDecompressor = new HpkDataDecompressor(unpacker);
        ApkDecompressor decompressor = new ApkDecompressor(dataDecompressor);
        return new HpkFileDecompressor(decompressor);
    }
}
