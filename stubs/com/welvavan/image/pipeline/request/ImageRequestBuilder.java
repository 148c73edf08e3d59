// Stand-in for an outside image pipeline that no registry serves under these names:
// builds an ImageRequest.
package com.welvavan.image.pipeline.request;

import android.net.Uri;

import com.welvavan.image.base.imagepipeline.common.ImageDecodeOptions;
import com.welvavan.image.base.imagepipeline.common.ImageOptions;
import com.welvavan.image.base.imagepipeline.common.ResizeOptions;

public class ImageRequestBuilder {

    Uri sourceUri;
    ResizeOptions resizeOptions;
    ImageOptions imageOptions;
    ImageDecodeOptions imageDecodeOptions = ImageDecodeOptions.newBuilder().build();
    Postprocessor postprocessor;
    boolean progressiveRenderingEnabled;

    private ImageRequestBuilder(Uri sourceUri) {
        this.sourceUri = sourceUri;
    }

    public static ImageRequestBuilder newBuilderWithSource(Uri uri) {
        return new ImageRequestBuilder(uri);
    }

    public static ImageRequestBuilder fromUri(Uri uri) {
        return newBuilderWithSource(uri);
    }

    public ImageRequestBuilder setResizeOptions(ResizeOptions options) {
        resizeOptions = options;
        return this;
    }

    public ImageRequestBuilder setRequestOptions(ResizeOptions options) {
        return setResizeOptions(options);
    }

    /** Sets the rotation options. */
    public ImageRequestBuilder setImageOptions(ImageOptions options) {
        imageOptions = options;
        return this;
    }

    public ImageRequestBuilder setImageDecodeOptions(ImageDecodeOptions options) {
        imageDecodeOptions = options;
        return this;
    }

    public ImageRequestBuilder setDecodeOptions(ImageDecodeOptions options) {
        return setImageDecodeOptions(options);
    }

    public ImageRequestBuilder setPostprocessor(Postprocessor processor) {
        postprocessor = processor;
        return this;
    }

    public ImageRequestBuilder setProgressiveRenderingEnabled(boolean enabled) {
        progressiveRenderingEnabled = enabled;
        return this;
    }

    public ImageRequestBuilder setOptionEnabled(boolean enabled) {
        return setProgressiveRenderingEnabled(enabled);
    }

    public ImageRequest build() {
        return new ImageRequest(this);
    }
}
