// Stand-in for an outside image pipeline that no registry serves under these names:
// makes the cache keys of requests. Encoded (disk) keys name the source only; bitmap keys add the
// decode settings, postprocessed keys also the postprocessor.
package com.welvavan.image.pipeline.cache;

import com.welvavan.image.base.cache.common.CacheKey;
import com.welvavan.image.base.cache.common.SimpleCacheKey;
import com.welvavan.image.pipeline.request.ImageRequest;

public class CacheKeyFactory {

    public CacheKey getBitmapCacheKey(ImageRequest request, Object callerContext) {
        return new SimpleCacheKey(bitmapKey(request));
    }

    public CacheKey getPostprocessedBitmapCacheKey(ImageRequest request, Object callerContext) {
        String postprocessor = request.getPostprocessor() == null ? "" : request.getPostprocessor().getName();
        return new SimpleCacheKey(bitmapKey(request) + "|" + postprocessor);
    }

    public CacheKey getEncodedCacheKey(ImageRequest request, Object callerContext) {
        return new SimpleCacheKey(String.valueOf(request.getSourceUri()));
    }

    /** Same as getEncodedCacheKey. */
    public CacheKey getDiskCacheKey(ImageRequest request, Object callerContext) {
        return getEncodedCacheKey(request, callerContext);
    }

    private static String bitmapKey(ImageRequest request) {
        return request.getSourceUri() + "|" + request.getResizeOptions() + "|"
                + request.getImageOptions() + "|" + request.getImageDecodeOptions();
    }
}
