// Stand-in for an outside image pipeline that no registry serves under these names:
// the size an image is decoded for: the decoder samples it down to no less than this size.
package com.welvavan.image.base.imagepipeline.common;

public class ResizeOptions {

    public final int width;
    public final int height;

    public ResizeOptions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
