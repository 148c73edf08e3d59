/*
 * Fetches an image by URI through the shared image pipeline and turns the data source's events
 * into callback calls: progress while loading, then either success with the final ImageInfo or
 * failure. The one eagerly created instance holds no state of its own. Each downloadImage call
 * builds its own request and subscriber, and the callback may be null, in which case events are
 * only logged or dropped.
 */
package com.welvavan.module.picture;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvavan.image.base.imagepipeline.image.ImageInfo;
import com.welvavan.image.core.common.executors.ExecutorFactory;
import com.welvavan.image.core.datasource.BaseDataSubscriber;
import com.welvavan.image.core.datasource.DataSource;
import com.welvavan.logger.Logger;
import com.welvavan.image.pipeline.core.ImagePipelineFactory;
import com.welvavan.image.pipeline.request.ImageRequest;
import com.welvavan.image.pipeline.request.ImageRequestBuilder;

public class ImageDownloader {

    private static final String TAG = "ImageModule";

    private ImageDownloader() {

    }

    public static ImageDownloader getInstance() {
        return INSTANCE;
    }

    /**
     * Created during class initialization, so getInstance never returns null even though this
     * field is declared below that method.
     */
    private static final ImageDownloader INSTANCE = new ImageDownloader();

    public interface DownloadCallback {
        void onSuccess(ImageInfo imageInfo);
        void onProgress(float progress);
        void onFailure();
    }

    /**
     * Returns at once; the subscriber methods run later on the executor from ExecutorFactory, so
     * callbacks arrive on that thread, not the caller's.
     */
    public void downloadImage(@NonNull Uri uri, @Nullable final DownloadCallback callback) {
        ImageRequest request = ImageRequestBuilder.fromUri(uri).build();
        ImagePipelineFactory.getInstance().getImagePipeline().fetchImage(request, null).subscribe(new BaseDataSubscriber<ImageInfo>() {
            @Override
            public void onProgressUpdate(DataSource<ImageInfo> dataSource) {
                boolean finished = dataSource.isFinished();
                float progress = dataSource.getProgress();
                // Progress is only forwarded before the source finishes; the end of the load is
                // reported by the result or failure path instead.
                if (!finished && callback != null) {
                    callback.onProgress(progress);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<ImageInfo> dataSource) {
                Logger.error(TAG, "downloadImage method err " + dataSource.getFailureCause());
                dataSource.close();
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            protected void onNewResultImpl(DataSource<ImageInfo> dataSource) {
                boolean finished = dataSource.isFinished();
                ImageInfo imageInfo = dataSource.getResult();
                // Intermediate results, where the source is not yet finished, are ignored; a
                // finished source with no result is treated as a failure.
                if (imageInfo != null && finished) {
                    if (callback != null) {
                        callback.onSuccess(imageInfo);
                    }
                } else if (finished) {
                    dataSource.close();
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        }, ExecutorFactory.getExecutor());
    }

    public static final float MAX_SIZE = 8192;
}
