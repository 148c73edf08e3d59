package com.welvavan;

import com.welvavan.image.base.cache.common.CacheEventListener;
import com.welvavan.image.base.cache.common.CacheKey;
import com.welvavan.logger.Logger;

/**
 * Logs the image disk cache's hits, misses and writes (verbose).
 */
public class DiskCacheLogger implements CacheEventListener {

    private static final String TAG = "DiskCache";

    private static final DiskCacheLogger INSTANCE = new DiskCacheLogger();

    public static DiskCacheLogger getInstance() {
        return INSTANCE;
    }

    private DiskCacheLogger() {
    }

    @Override
    public void onHit(CacheKey key) {
        Logger.v(TAG, "hit " + key);
    }

    @Override
    public void onMiss(CacheKey key) {
        Logger.v(TAG, "miss " + key);
    }

    @Override
    public void onWriteSuccess(CacheKey key) {
        Logger.v(TAG, "write " + key);
    }
}
