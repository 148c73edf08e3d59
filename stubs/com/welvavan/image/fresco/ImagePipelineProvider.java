// Stand-in for an outside image pipeline that no registry serves under these names:
// the shared pipeline.
package com.welvavan.image.fresco;

import com.welvavan.image.pipeline.core.ImagePipeline;
import com.welvavan.image.pipeline.core.ImagePipelineFactory;

public final class ImagePipelineProvider {

    private ImagePipelineProvider() {
    }

    public static ImagePipeline getImagePipeline() {
        return ImagePipelineFactory.getInstance().getImagePipeline();
    }
}
