// Stand-in for an outside image pipeline that no registry serves under these names:
// sets the pipeline up once at start.
package com.welvavan.image.fresco;

import android.content.Context;

import com.welvavan.image.pipeline.core.ImagePipelineConfig;
import com.welvavan.image.pipeline.core.ImagePipelineFactory;

public final class Initializer {

    private Initializer() {
    }

    public static void initialize(Context context, ImagePipelineConfig config) {
        ImagePipelineFactory.initialize(config != null ? config : ImagePipelineConfig.newBuilder(context).build());
    }
}
