// Stand-in for an outside image pipeline that no registry serves under these names:
// told of the disk cache's hits, misses and writes (DiskCacheConfig.Builder.setCacheLogger).
package com.welvavan.image.base.cache.common;

public interface CacheEventListener {

    void onHit(CacheKey key);

    void onMiss(CacheKey key);

    void onWriteSuccess(CacheKey key);
}
