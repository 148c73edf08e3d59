// Stand-in for an outside image pipeline that no registry serves under these names:
// what to fetch (the source URI) and how to decode it.
package com.welvavan.image.pipeline.request;

import android.net.Uri;

import com.welvavan.image.base.imagepipeline.common.ImageDecodeOptions;
import com.welvavan.image.base.imagepipeline.common.ImageOptions;
import com.welvavan.image.base.imagepipeline.common.ResizeOptions;

public class ImageRequest {

    /** How far a fetch may go: FULL_FETCH may use the network, the others stop at a cache. */
    public enum RequestLevel {
        FULL_FETCH, DISK_CACHE, ENCODED_MEMORY_CACHE, BITMAP_MEMORY_CACHE
    }

    private final Uri sourceUri;
    private final ResizeOptions resizeOptions;
    private final ImageOptions imageOptions;
    private final ImageDecodeOptions imageDecodeOptions;
    private final Postprocessor postprocessor;
    private final boolean progressiveRenderingEnabled;

    ImageRequest(ImageRequestBuilder builder) {
        sourceUri = builder.sourceUri;
        resizeOptions = builder.resizeOptions;
        imageOptions = builder.imageOptions;
        imageDecodeOptions = builder.imageDecodeOptions;
        postprocessor = builder.postprocessor;
        progressiveRenderingEnabled = builder.progressiveRenderingEnabled;
    }

    public static ImageRequest fromUri(Uri uri) {
        return uri == null ? null : ImageRequestBuilder.newBuilderWithSource(uri).build();
    }

    public static ImageRequest fromUri(String uri) {
        return uri == null || uri.length() == 0 ? null : fromUri(Uri.parse(uri));
    }

    public Uri getSourceUri() {
        return sourceUri;
    }

    public ResizeOptions getResizeOptions() {
        return resizeOptions;
    }

    /** The rotation options. */
    public ImageOptions getImageOptions() {
        return imageOptions;
    }

    public ImageDecodeOptions getImageDecodeOptions() {
        return imageDecodeOptions;
    }

    public Postprocessor getPostprocessor() {
        return postprocessor;
    }

    @Override
    public String toString() {
        return "ImageRequest{uri=" + sourceUri + ", resize=" + resizeOptions + ", " + imageOptions
                + ", " + imageDecodeOptions + ", postprocessor="
                + (postprocessor == null ? null : postprocessor.getName()) + ", progressive="
                + progressiveRenderingEnabled + "}";
    }
}
