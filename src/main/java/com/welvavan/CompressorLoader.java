/*
 * Loads the native "compressor" library at most once per process; the synchronized method and the
 * flag stop repeated loads.
 */
package com.welvavan;

import com.welvavan.framework.base.utils.soloader.SoLibLoader;

public class CompressorLoader {
    private static boolean libraryLoaded = false;

    public static synchronized void loadCompressor() {
        if (!libraryLoaded) {
            // The flag is set before loading, so if loading fails, later calls do not try again.
            libraryLoaded = true;
            SoLibLoader.loadLibrary("compressor");
        }
    }
}
