package com.welvavan.utils;

import android.net.Uri;

import com.welvavan.image.core.common.executors.ExecutorFactory;
import com.welvavan.image.core.datasource.DataSubscriber;
import com.welvavan.image.pipeline.core.ImagePipelineFactory;
import com.welvavan.image.pipeline.request.ImageRequest;
import com.welvavan.image.pipeline.request.ImageRequestBuilder;

/**
 * Fetches an image through the image pipeline ahead of its display, so it is in the caches when
 * a view asks for it. The subscriber hears how the fetch ends.
 */
public class UtilsDownloadImage {

    @SuppressWarnings("unchecked")
    public static void fetchImage(String url, DataSubscriber subscriber) {
        ImageRequest request = ImageRequestBuilder.fromUri(Uri.parse(url)).build();
        ImagePipelineFactory.getInstance().getImagePipeline().fetchImage(request, null)
                .subscribe(subscriber, ExecutorFactory.getExecutor());
    }

    public static void download(String url, DataSubscriber subscriber) {
        fetchImage(url, subscriber);
    }
}
