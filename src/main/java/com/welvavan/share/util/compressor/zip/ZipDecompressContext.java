/*
 * Carries the state the zip stages share beyond the base context: the opened archive and the
 * parsed meta.txt contents.
 */
package com.welvavan.share.util.compressor.zip;

import com.welvavan.compressor.utils.DecompressContext;

import java.io.File;
import java.util.zip.ZipFile;

public class ZipDecompressContext extends DecompressContext {

    private ZipInfoText mInfo;
    /**
     * Set and later closed by ZipFileDecompressor; the other stages only read it.
     */
    private ZipFile mZip;

    public ZipDecompressContext(File file, String target) {
        super(file, target);
    }

    public void setInfo(ZipInfoText info) {
        mInfo = info;
    }

    public ZipInfoText getInfo() {
        return mInfo;
    }

    public void setOpenedZip(ZipFile zip) {
        mZip = zip;
    }

    public ZipFile getOpenedZip() {
        return mZip;
    }
}
