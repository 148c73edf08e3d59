// Stand-in for an outside image pipeline that no registry serves under these names:
// the builder of ImageDecodeOptions.
package com.welvavan.image.base.imagepipeline.common;

public class ImageDecodeOptionsBuilder {

    boolean highQualityAnimated;
    boolean forceStatic;
    boolean decodePreview;
    boolean downsampleEnabled;

    public static ImageDecodeOptionsBuilder newBuilder() {
        return new ImageDecodeOptionsBuilder();
    }

    public ImageDecodeOptionsBuilder setHighQualityAnimated(boolean value) {
        highQualityAnimated = value;
        return this;
    }

    public ImageDecodeOptionsBuilder setForceStatic(boolean value) {
        forceStatic = value;
        return this;
    }

    public ImageDecodeOptionsBuilder setDecodePreview(boolean value) {
        decodePreview = value;
        return this;
    }

    public ImageDecodeOptionsBuilder setDownsampleEnabled(boolean value) {
        downsampleEnabled = value;
        return this;
    }

    public ImageDecodeOptions build() {
        return new ImageDecodeOptions(this);
    }
}
