// Stand-in for an outside image pipeline that no registry serves under these names:
// the shared pipeline under another name.
package com.welvavan.image.fresco;

import com.welvavan.image.pipeline.core.ImagePipeline;

public final class FrescoController {

    private FrescoController() {
    }

    public static ImagePipeline getInstance() {
        return ImagePipelineProvider.getImagePipeline();
    }
}
