// Stand-in for an outside image pipeline that no registry serves under these names:
// the shared pipeline under its short name (b = getImagePipeline).
package com.welvavan.image.fresco;

import com.welvavan.image.pipeline.core.ImagePipeline;

public final class c {

    private c() {
    }

    public static ImagePipeline b() {
        return ImagePipelineProvider.getImagePipeline();
    }
}
