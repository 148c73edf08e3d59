// Stand-in for an outside image pipeline that no registry serves under these names:
// ImageDecodeOptions under its short name.
package com.welvavan.image.base.imagepipeline.common;

public final class a {

    private a() {
    }

    public static ImageDecodeOptionsBuilder b() {
        return ImageDecodeOptions.newBuilder();
    }
}
