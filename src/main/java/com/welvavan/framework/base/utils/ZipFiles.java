package com.welvavan.framework.base.utils;

import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * Zip archive helpers.
 */
public class ZipFiles {

    public static void closeQuietly(ZipFile zip) {
        if (zip != null) {
            try {
                zip.close();
            } catch (IOException ignored) {
            }
        }
    }
}
