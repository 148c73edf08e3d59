/*
 * Cache size limits: a fixed 100 MiB (104857600-byte) disk cache and a memory cache of one sixth
 * of the max heap, e.g. 32 MiB for a 192 MiB heap.
 */
package com.welvavan;

public class CacheConfig {

    /**最大缓存*/
    public static final int MAX_DISK_CACHE_SIZE = 100 * 1024 * 1024;

    private static final int MAX_MEMORY = (int) Runtime.getRuntime().maxMemory();

    public static final int MEMORY_CACHE_SIZE = MAX_MEMORY / 6;
}
