// Stand-in for an outside image pipeline that no registry serves under these names:
// a step applied to a decoded bitmap before it is cached and shown.
package com.welvavan.image.pipeline.request;

import android.graphics.Bitmap;

public interface Postprocessor {

    /** The processed bitmap; it may be the source itself or a new one. */
    Bitmap process(Bitmap source);

    /** Names the step and its settings in cache keys. */
    String getName();
}
