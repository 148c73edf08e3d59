// Stand-in for an outside image pipeline that no registry serves under these names:
// how a request wants its image decoded. The stand-in decodes every image as a still bitmap, so the
// animation flags are only carried (they take part in the memory cache key).
package com.welvavan.image.base.imagepipeline.common;

public class ImageDecodeOptions {

    public final boolean highQualityAnimated;
    public final boolean forceStatic;
    public final boolean decodePreview;
    public final boolean downsampleEnabled;

    ImageDecodeOptions(ImageDecodeOptionsBuilder builder) {
        highQualityAnimated = builder.highQualityAnimated;
        forceStatic = builder.forceStatic;
        decodePreview = builder.decodePreview;
        downsampleEnabled = builder.downsampleEnabled;
    }

    public static ImageDecodeOptionsBuilder newBuilder() {
        return new ImageDecodeOptionsBuilder();
    }

    @Override
    public String toString() {
        return "decode(" + highQualityAnimated + "," + forceStatic + "," + decodePreview + ","
                + downsampleEnabled + ")";
    }
}
