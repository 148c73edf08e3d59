// Stand-in for an outside image pipeline that no registry serves under these names:
// the decoded-image memory cache, keyed by cache key.
package com.welvavan.image.pipeline.cache;

import com.welvavan.framework.base.utils.Supplier;
import com.welvavan.image.base.cache.common.CacheKey;
import com.welvavan.image.base.imagepipeline.cache.MemoryCacheParams;
import com.welvavan.image.base.imagepipeline.image.CloseableImage;

public class BitmapMemoryCache
        extends com.welvavan.image.base.imagepipeline.cache.BitmapMemoryCache<CacheKey, CloseableImage> {

    public BitmapMemoryCache(Supplier<MemoryCacheParams> paramsSupplier) {
        super(paramsSupplier);
    }
}
