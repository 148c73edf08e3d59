/*
 * Extraction callbacks. The decompressors pass the file name, chunk size, bytes done and entry
 * size to onProgress, then end with onComplete or onFailure.
 */
package com.welvavan.compressor.utils;

public interface ProgressListener {

    void onProgress(String file, long off, long cur, long total);

    void onComplete();

    void onFailure(Throwable t);
}
