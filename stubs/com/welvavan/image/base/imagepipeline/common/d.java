// Stand-in for an outside image pipeline that no registry serves under these names:
// ImageOptions (the rotation options) under its short name.
package com.welvavan.image.base.imagepipeline.common;

public class d extends ImageOptions {

    public d(int rotationAngle) {
        super(rotationAngle);
    }
}
