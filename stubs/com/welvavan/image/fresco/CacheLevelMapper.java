// Stand-in for an outside image pipeline that no registry serves under these names:
// PipelineDraweeControllerBuilder's cache level conversion under another name.
package com.welvavan.image.fresco;

import com.welvavan.image.drawee.controller.AbstractDraweeControllerBuilder;
import com.welvavan.image.pipeline.request.ImageRequest;

public final class CacheLevelMapper {

    private CacheLevelMapper() {
    }

    public static ImageRequest.RequestLevel toRequestLevel(AbstractDraweeControllerBuilder.CacheLevel cacheLevel) {
        return PipelineDraweeControllerBuilder.convertCacheLevelToRequestLevel(cacheLevel);
    }
}
