// Stand-in for an outside image pipeline that no registry serves under these names:
// ResizeOptions under the name some views use.
package com.welvavan.image.base.imagepipeline.common;

public class ImageRequestOptions extends ResizeOptions {

    public ImageRequestOptions(int width, int height) {
        super(width, height);
    }
}
