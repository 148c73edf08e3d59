/*
 * Carries state between the steps of one run. ZipFileDecompressor stores the opened ZipFile, the
 * info step stores the parsed meta.txt, and the later steps read both. Progress and total come
 * from CompressTask.
 */
package com.system.util.compressor.zip;

import com.welvavan.compressor.utils.CompressTask;

import java.io.File;
import java.util.zip.ZipFile;

public class ZipDecompressContext extends CompressTask {
    private ZipInfoText zipInfo;
    private ZipFile zipFile;

    public ZipDecompressContext(File file, String target) {
        super(file, target);
    }

    public void setZipInfo(ZipInfoText zipInfo) {
        this.zipInfo = zipInfo;
    }

    public ZipInfoText getZipInfo() {
        return zipInfo;
    }

    public void setZipFile(ZipFile zipFile) {
        this.zipFile = zipFile;
    }

    public ZipFile getZipFile() {
        return zipFile;
    }
}
