// Stand-in for an outside image pipeline that no registry serves under these names:
// builds the controller that loads a drawee view's image through the shared pipeline.
package com.welvavan.image.fresco;

import com.welvavan.image.drawee.components.DraweeController;
import com.welvavan.image.drawee.controller.AbstractDraweeControllerBuilder;
import com.welvavan.image.drawee.controller.PipelineDraweeController;
import com.welvavan.image.pipeline.request.ImageRequest;

public class PipelineDraweeControllerBuilder extends AbstractDraweeControllerBuilder {

    public static ImageRequest.RequestLevel convertCacheLevelToRequestLevel(CacheLevel cacheLevel) {
        switch (cacheLevel) {
            case DISK_CACHE:
                return ImageRequest.RequestLevel.DISK_CACHE;
            case BITMAP_MEMORY_CACHE:
                return ImageRequest.RequestLevel.BITMAP_MEMORY_CACHE;
            default:
                return ImageRequest.RequestLevel.FULL_FETCH;
        }
    }

    @Override
    public DraweeController build() {
        return new PipelineDraweeController(getImageRequest(), getLowResImageRequest(), getCallerContext(),
                getAutoPlayAnimations(), getControllerListener());
    }
}
