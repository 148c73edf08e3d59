// Stand-in for an outside image pipeline that no registry serves under these names:
// the keys under which decoded images of a request are cached (getCacheKey names the postprocessed
// image). The stand-in keeps no encoded bytes in memory: its disk cache serves them.
package com.welvavan.image.pipeline.cache;

import com.welvavan.image.base.cache.common.CacheKey;
import com.welvavan.image.pipeline.request.ImageRequest;

public class EncodedMemoryCache {

    private final CacheKeyFactory keyFactory;

    public EncodedMemoryCache(CacheKeyFactory keyFactory) {
        this.keyFactory = keyFactory;
    }

    public CacheKey getCacheKey(ImageRequest request, Object callerContext) {
        return keyFactory.getPostprocessedBitmapCacheKey(request, callerContext);
    }

    public CacheKey getDefaultCacheKey(ImageRequest request, Object callerContext) {
        return keyFactory.getBitmapCacheKey(request, callerContext);
    }
}
