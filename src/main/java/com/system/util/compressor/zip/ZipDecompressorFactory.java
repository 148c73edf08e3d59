package com.system.util.compressor.zip;

import com.welvavan.CompressorLoader;

public class ZipDecompressorFactory {

    /**
     * Create a decompressor.
     */
    public static ZipFileDecompressor createDecompressor() {
        CompressorLoader.loadCompressor();

        // Built inside out. Each step does its work in the inner step's onComplete, so the run order
        // is: open zip, info, apk, data.
        final InfoDecompressor infoDecompressor = new InfoDecompressor();
        final ApkDecompressor apkDecompressor = new ApkDecompressor(infoDecompressor);
        final DataDecompressor dataDecompressor = new DataDecompressor(apkDecompressor);
        final ZipFileDecompressor decompressor = new ZipFileDecompressor(dataDecompressor);
        return decompressor;
    }
}
