// Stand-in for an outside image pipeline that no registry serves under these names:
// the rotation a request adds to the image (degrees, a multiple of 90), on top of the rotation the
// file itself records.
package com.welvavan.image.base.imagepipeline.common;

public class ImageOptions {

    public final int rotationAngle;

    public ImageOptions(int rotationAngle) {
        this.rotationAngle = rotationAngle;
    }

    @Override
    public String toString() {
        return "rotate(" + rotationAngle + ")";
    }
}
