// Stand-in for an outside image pipeline that no registry serves under these names:
// ResizeOptions under its short name.
package com.welvavan.image.base.imagepipeline.common;

public class c extends ResizeOptions {

    public c(int width, int height) {
        super(width, height);
    }
}
