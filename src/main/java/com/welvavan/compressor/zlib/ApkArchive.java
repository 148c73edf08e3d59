package com.welvavan.compressor.zlib;

import java.io.File;
import java.io.IOException;

/**
 * An apk opened for in-place entry replacement; read like an hpk package.
 */
public class ApkArchive extends HpkArchive {

    public ApkArchive(File file) throws IOException {
        super(file);
    }

    public ApkArchive(String name) throws IOException {
        super(name);
    }
}
