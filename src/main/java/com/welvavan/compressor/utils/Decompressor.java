package com.welvavan.compressor.utils;

/**
 * Unpacks the archive of a task and reports progress, completion or failure to the listener.
 * Decompressors are chained: each one runs the one it wraps, then adds its own step.
 */
public interface Decompressor<T> {

    void decompress(ProgressListener listener, T task);
}
