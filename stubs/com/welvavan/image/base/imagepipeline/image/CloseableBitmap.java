// Stand-in for an outside image pipeline that no registry serves under these names:
// a decoded image backed by a bitmap.
package com.welvavan.image.base.imagepipeline.image;

import android.graphics.Bitmap;

public abstract class CloseableBitmap extends CloseableImage {

    public abstract Bitmap getUnderlyingBitmap();

    /** Degrees the bitmap must be turned to show upright. */
    public abstract int getRotationAngle();
}
