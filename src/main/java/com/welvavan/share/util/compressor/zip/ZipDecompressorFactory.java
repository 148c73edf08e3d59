/*
 * Builds the decompression chain, outermost stage first. Each stage runs its inner stage before
 * doing its own work, so execution goes: open and check the zip, extract meta.txt, extract
 * base.apk, extract the data entries, then close the zip.
 */
package com.welvavan.share.util.compressor.zip;

import com.welvavan.CompressorInit;

public class ZipDecompressorFactory {

    public static ZipFileDecompressor newZipDecompressor() {
        CompressorInit.init();
        ZipInfoDecompressor infoDecompressor = new ZipInfoDecompressor();
        ZipApkDecompressor apkDecompressor = new ZipApkDecompressor(infoDecompressor);
        ZipDataDecompressor dataDecompressor = new ZipDataDecompressor(apkDecompressor);
        ZipFileDecompressor decompressor = new ZipFileDecompressor(dataDecompressor);
        return decompressor;
    }

}
