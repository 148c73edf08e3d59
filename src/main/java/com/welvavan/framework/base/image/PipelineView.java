/*
 * An ImageView that fetches a decoded image for a Uri through the image pipeline and shows it,
 * optionally loading a low-resolution Uri alongside. setImageRequest stores the request parameters
 * and calls submitRequest, which builds a data source and subscribes a listener whose callbacks
 * carry a per-submission id. The internal result, failure and progress handlers drop any callback
 * whose id or source no longer matches the current one. The view holds one image reference and one
 * drawable at a time and releases the previous pair when a new result replaces it. Detaching
 * resets everything, and attaching again resubmits the stored request.
 */
package com.welvavan.framework.base.image;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.ContentParser;
import com.welvavan.framework.base.utils.Supplier;
import com.welvavan.image.ImageLog;
import com.welvavan.image.base.imagepipeline.cache.MemoryCache;
import com.welvavan.image.base.imagepipeline.common.ImageDecodeOptions;
import com.welvavan.image.base.imagepipeline.common.ImageOptions;
import com.welvavan.image.core.common.executors.ExecutorFactory;
import com.welvavan.image.core.datasource.BaseDataSubscriber;
import com.welvavan.image.core.datasource.IncreasingQualityDataSourceSupplier;
import com.welvavan.image.drawee.components.RetryManager;
import com.welvavan.image.drawee.controller.AbstractDraweeControllerBuilder;
import com.welvavan.image.drawee.drawable.ForwardingDrawable;
import com.welvavan.image.drawee.drawable.OrientedDrawable;
import com.welvavan.image.drawee.drawable.ScaleTypeConverter;
import com.welvavan.image.pipeline.core.ImagePipelineFactory;
import com.welvavan.image.pipeline.request.ImageRequest;
import com.welvavan.image.pipeline.request.ImageRequestBuilder;
import com.welvavan.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.Nullable;

/**
 * 封装自ImageView,支持从网络或本地加载图片
 */
public class PipelineView extends ImageView{

    private static final String TAG = "PipelineView";
    /**
     * Receives load events for the view: progress while loading, the drawable once the finished
     * result is shown, and a final failure.
     */
    public interface ImageStateListener {

        void onProgress(float progress);

        void onFinalImageSet(Drawable drawable);

        void onFailure();
    }

    /**
     * Static, so it is shared by every instance in the process and request ids are unique across
     * views; the first id handed out is "0".
     */
    private static final AtomicLong idCounter = new AtomicLong();
    /**
     * Main image source; submitRequest does nothing while it is null.
     */
    private Uri uri;
    /**
     * Optional thumbnail source, used only when hasLowResUri accepts it.
     */
    private Uri lowResUri;
    private @Nullable RetryManager visibilityCallback;

    // 图片大小、质量配置
    private Config config;
    /**
     * May be null, in which case load events are only logged.
     */
    private ImageStateListener stateListener;
    private boolean isAttached;
    /**
     * Set when a data source is built and cleared by releaseImage; onAttach reads it to avoid a
     * second submission, and isControllerValid requires it.
     */
    private boolean isRequestSubmitted;
    private boolean isDetached;
    /**
     * Set on a final failure and cleared on each new submission or release; hasFailedPlaceholder
     * reads it.
     */
    private boolean hasFetchFailed;

    /**
     * Options for the main request; null when the request comes through setImageUri.
     */
    private ImageOptions imageDecodeOptions;
    /**
     * Options for the thumbnail request, applied only when a low-resolution Uri is present.
     */
    private ImageOptions thumbDecodeOptions;

    /**
     * 是否使用上张图片最为失败兜底展示
     */
    private boolean useFallbackOnFailure;

    private @Nullable String requestName;

    // 请求和错误处理
    private @Nullable com.welvavan.image.core.datasource.DataSource<com.welvavan.image.core.common.references.CloseableReference<com.welvavan.image.base.imagepipeline.image.CloseableImage>> dataSource;
    /**
     * Reference to the image currently shown; the view closes it when a new result replaces it or
     * when releaseImage runs.
     */
    private @Nullable com.welvavan.image.core.common.references.CloseableReference<com.welvavan.image.base.imagepipeline.image.CloseableImage> imageReference;

    // 缓存机制 和 图片展示
    private com.welvavan.image.base.cache.common.CacheKey cacheKey;
    /**
     * Drawable built from imageReference; it is also the fallback shown after a later final
     * failure when useFallbackOnFailure is set.
     */
    private @Nullable Drawable currentDrawable;
    /**
     * Id of the latest submission; callbacks carrying any other id are discarded.
     */
    private String requestId;

    /**
     * Returns the next value of the shared counter as a decimal string, e.g. "0", then "1".
     */
    protected static String nextRequestId() {
        return String.valueOf(idCounter.getAndIncrement());
    }

    /**
     * Bitmap memory cache fetched from the pipeline factory in init.
     */
    private MemoryCache<com.welvavan.image.base.cache.common.CacheKey, com.welvavan.image.base.imagepipeline.image.CloseableImage> bitmapMemoryCache;

    /**
     * Each constructor ends with init, so the cache is looked up and all load state is cleared
     * before first use.
     */
    public PipelineView(Context context) {
        super(context);
        init();
    }

    /**
     * Picks the postprocessed-bitmap key when the request has a postprocessor and the plain bitmap
     * key otherwise; returns null when either the factory or the request is null.
     */
    private com.welvavan.image.base.cache.common.CacheKey getCacheKey(ImageRequest request) {
        com.welvavan.image.pipeline.cache.CacheKeyFactory cacheKeyfactory = ImagePipelineFactory.getInstance().getImagePipeline().getCacheKeyFactory();
        if (cacheKeyfactory == null || request == null) {
            return null;
        }
        return (request.getPostprocessor() != null) ? cacheKeyfactory.getPostprocessedBitmapCacheKey(request, null) : cacheKeyfactory.getBitmapCacheKey(request, null);
    }

    /**
     * Wraps the request with CacheLevel.FULL_FETCH, the only cache level this view asks for.
     */
    private Supplier<com.welvavan.image.core.datasource.DataSource<com.welvavan.image.core.common.references.CloseableReference<com.welvavan.image.base.imagepipeline.image.CloseableImage>>> createFetchSupplier(
            final ImageRequest request) {
        return createDataSourceSupplier(request, AbstractDraweeControllerBuilder.CacheLevel.FULL_FETCH);
    }

    /**
     * Creates data source supplier.
     */
    private Supplier<com.welvavan.image.core.datasource.DataSource<com.welvavan.image.core.common.references.CloseableReference<com.welvavan.image.base.imagepipeline.image.CloseableImage>>> createDataSourceSupplier(final ImageRequest request, final AbstractDraweeControllerBuilder.CacheLevel cacheLevel) {
        // The supplier is lazy: nothing is fetched until get is called, and each get calls
        // fetchDecodedImage anew for the same request.
        return new Supplier<com.welvavan.image.core.datasource.DataSource<com.welvavan.image.core.common.references.CloseableReference<com.welvavan.image.base.imagepipeline.image.CloseableImage>>>() {

            @Override
            public com.welvavan.image.core.datasource.DataSource<com.welvavan.image.core.common.references.CloseableReference<com.welvavan.image.base.imagepipeline.image.CloseableImage>> get() {
                return ImagePipelineFactory.getInstance().getImagePipeline().fetchDecodedImage(request, null, com.welvavan.image.fresco.PipelineDraweeControllerBuilder.convertCacheLevelToRequestLevel(cacheLevel));
            }

            @Override
            public String toString() {
                // Describes the supplier by its request, for log output.
                return ContentParser.toStringHelper(this)
                        .add("request", request.toString())
                        .toString();
            }
        };
    }

    private boolean hasLowResUri() {
        // Rejects both a null Uri and one whose string form has zero length as measured by
        // CollectionUtils.lengthOf.
        return this.lowResUri != null && CollectionUtils.lengthOf(this.lowResUri.toString()) > 0;
    }

    /**
     * 初始化图片图像加载能力
     */
    private void init() {
        // Looked up once per view from the pipeline factory singleton.
        bitmapMemoryCache = ImagePipelineFactory.getInstance().getBitmapMemoryCache();
        isAttached = false;
        isDetached = false;
        // releaseImage also clears isRequestSubmitted and hasFetchFailed, so a new view starts
        // with no source, image or drawable.
        releaseImage();
        useFallbackOnFailure = false;
        if (visibilityCallback != null) {
            visibilityCallback.init();
        }
    }

    /**
     * Whether the controller is still working on the latest data source
     */
    private boolean isControllerValid(String id, @Nullable com.welvavan.image.core.datasource.DataSource<?> dataSource) {
        if (dataSource == null && this.dataSource == null) {
            return true; // old & new data sources & and their reference are null
        }
        // Otherwise the callback must carry the latest id, come from the very same source object
        // and arrive while a request is submitted; e.g. after setImageRequest resubmits, callbacks
        // carrying the old id fail here.
        return id.equals(this.requestId) &&
                dataSource == this.dataSource && this.isRequestSubmitted;
    }

    /**
     * Logs an message indicating that a failure occurred.
     */
    private void logFailure(String messagePrefix, Throwable throwable) {
        // Includes the view's identity hash in hex and the current request id so that log lines of
        // one view can be grouped.
        Logger.error(TAG, String.format("controller %x %s: %s: failure: %s", System.identityHashCode(this), requestId, messagePrefix, throwable));
    }

    /**
     * Logs an message indicating that an image has been fetched.
     */
    private void logImageResult(String messagePrefix, com.welvavan.image.core.common.references.CloseableReference<com.welvavan.image.base.imagepipeline.image.CloseableImage> result) {
        Logger.debug(TAG, String.format("controller %x %s: %s: image: %s %x", System.identityHashCode(this), requestId, messagePrefix, getImageClassName(result), getImageHash(result)));
    }

    /**
     * Submits the stored request on attach; if setImageRequest already submitted one, nothing more
     * happens.
     */
    private void onAttach() {
        isAttached = true;
        if (!isRequestSubmitted) {
            submitRequest();
        }
    }

    /**
     * reset releases the source and image and clears isRequestSubmitted, so the next onAttach
     * fetches again.
     */
    private void onDetach() {
        isAttached = false;
        reset();
    }

    /**
     * Callbacks invoked by data source supplier
     */
    private void onFailureInternal(
            String id,
            com.welvavan.image.core.datasource.DataSource<com.welvavan.image.core.common.references.CloseableReference<com.welvavan.image.base.imagepipeline.image.CloseableImage>> dataSource,
            Throwable throwable,
            boolean isFinished) {
        // A stale callback closes its source so that the source stops holding results for a
        // request the view no longer tracks.
        if (!isControllerValid(id, dataSource)) {
            dataSource.close();
            return;
        }

        if (isFinished) {
            logFailure("final_failed @ onFailure", throwable);
            // Cleared so later callbacks from this source no longer pass isControllerValid, and
            // closed so the source lets go of any result it still holds.
            this.dataSource = null;
            dataSource.close();
            this.hasFetchFailed = true;

            // 当前展示抓取失败但是，存在之前成功的一次图片，展示这个旧图片
            if (useFallbackOnFailure && currentDrawable != null) {
                // A BitmapDrawable is shown through its bitmap; any other drawable is set as it
                // is.
                if (currentDrawable instanceof BitmapDrawable) {
                    setImageBitmap(((BitmapDrawable) currentDrawable).getBitmap());
                } else {
                    setImageDrawable(currentDrawable);
                }
            } else {
                // 展示默认失败的占位图片
                if (!hasFailedPlaceholder()) {
                    // Skipped when the retry manager reports a failed state it will retry on tap;
                    // an errorHolder of 0 or less means no error image is set.
                    if (config.errorHolder > 0) {
                        setImageResource(config.errorHolder);
                    }
                }
            }

            if (stateListener != null) {
                stateListener.onFailure();
            }
        } else {
            // Intermediate failures are only logged; the view keeps what it shows and waits for
            // the source to finish.
            logFailure("intermediate_failed @ onFailure", throwable);
        }
    }

    private void onNewResultInternal(
            String id,
            com.welvavan.image.core.datasource.DataSource<com.welvavan.image.core.common.references.CloseableReference<com.welvavan.image.base.imagepipeline.image.CloseableImage>> dataSource,
            @Nullable com.welvavan.image.core.common.references.CloseableReference<com.welvavan.image.base.imagepipeline.image.CloseableImage> image,
            float progress,
            boolean isFinished,
            boolean pretetch) {
        // Stale results are released here because the view never takes ownership of them.
        if (!isControllerValid(id, dataSource)) {
            logImageResult("ignore_old_datasource @ onNewResult", image);
            releaseResult(image);
            dataSource.close();
            return;
        }

        Drawable newDrawable;
        try {

            // createDrawable throws for null, empty or unrecognized images; such results go to the
            // failure path with the same isFinished flag, so a bad intermediate result is only
            // logged.
            newDrawable = createDrawable(image);
        } catch (Exception e) {
            logImageResult("drawable_failed @ onNewResult", image);
            releaseResult(image);
            onFailureInternal(id, dataSource, e, isFinished);
            return;
        }

        // The new image and drawable become current before the old ones are released, so the
        // fields never point at a reference that has just been closed.
        com.welvavan.image.core.common.references.CloseableReference<com.welvavan.image.base.imagepipeline.image.CloseableImage> previousImage = imageReference;
        Drawable previousDrawable = currentDrawable;
        imageReference = image;
        currentDrawable = newDrawable;
        try {
            if (isFinished) {
                logImageResult("set_final_result @ onNewResult", image);
                // The view keeps its own reference; closing the finished source releases the source's one.
                this.dataSource = null;
                dataSource.close();
                if (newDrawable instanceof BitmapDrawable) {
                    setImageBitmap(((BitmapDrawable) newDrawable).getBitmap());
                } else {
                    setImageDrawable(newDrawable);
                }
                // Listeners hear only about the final image; intermediate results such as a
                // thumbnail are shown without a callback.
                if (stateListener != null) {
                    stateListener.onFinalImageSet(newDrawable);
                }
            } else {
                logImageResult("set_intermediate_result @ onNewResult", image);
                if (newDrawable instanceof BitmapDrawable) {
                    setImageBitmap(((BitmapDrawable) newDrawable).getBitmap());
                } else {
                    setImageDrawable(newDrawable);
                }
            }
        } finally {
            // The identity checks keep a pair that is delivered again from being released while it
            // is still shown.
            if (previousDrawable != null && previousDrawable != newDrawable) {
                releaseDrawable(previousDrawable);
            }

            if (previousImage != null && previousImage != image) {
                logImageResult("release_previous_result @ onNewResult", previousImage);
                releaseResult(previousImage);
            }
        }
    }

    private void onProgressInternal(
            String id,
            com.welvavan.image.core.datasource.DataSource<com.welvavan.image.core.common.references.CloseableReference<com.welvavan.image.base.imagepipeline.image.CloseableImage>> dataSource,
            float progress,
            boolean isFinished) {
        // Progress from a stale source is dropped and that source is closed.
        if (!isControllerValid(id, dataSource)) {
            dataSource.close();
            return;
        }
        // Progress is forwarded only while the source is unfinished; the final outcome arrives
        // through onNewResult or onFailure.
        if (!isFinished) {
            if (stateListener != null) {
                stateListener.onProgress(progress);
            }
        }
    }

    /**
     * Returns the view to its unsubmitted state: the source is closed first so it stops
     * delivering, then the drawable goes to the releaseDrawable hook and the image reference is
     * closed. The Uri and Config stay, so onAttach or setImageRequest can submit again.
     */
    private void releaseImage() {
        isRequestSubmitted = false;
        hasFetchFailed = false;

        com.welvavan.image.core.datasource.DataSource<com.welvavan.image.core.common.references.CloseableReference<com.welvavan.image.base.imagepipeline.image.CloseableImage>> previousDataSource = dataSource;
        if (previousDataSource != null) {
            previousDataSource.close();
            this.dataSource = null;
        }
        if (currentDrawable != null) {
            releaseDrawable(currentDrawable);
        }
        if (requestName != null) {
            requestName = null;
        }
        currentDrawable = null;
        if (imageReference != null) {
            logImageResult("release", imageReference);
            releaseResult(imageReference);
            imageReference = null;
        }
    }

    /**
     * True only after a final failure, when a retry manager exists and will retry on tap.
     */
    private boolean hasFailedPlaceholder() {
        return hasFetchFailed && visibilityCallback != null && visibilityCallback.shouldRetryOnTap();
    }

    private void submitRequest() {
        // Without a Uri or a Config there is nothing to fetch, so the flags are left as they are
        // and no request starts.
        if (uri == null || config == null) {
            return;
        }

        // Marks the submission and clears any earlier failure before the new source is built.
        isRequestSubmitted = true;
        hasFetchFailed = false;
        dataSource = buildDataSource();
        if (ImageLog.isLoggable(0)) {
            Logger.debug(TAG, String.format("controller %x %s: submitRequest: dataSource: %x", System.identityHashCode(this), requestId, System.identityHashCode(dataSource)));
        }

        // The subscriber captures this id, so every callback names the submission it belongs to.
        final String id = (requestId = nextRequestId());
        // Records whether the source already had a result before the subscription; it is passed on
        // with each new result.
        final boolean isQuick = dataSource.hasResult();
        // Each callback routes to the matching internal handler with the captured id and the
        // source it came from.
        BaseDataSubscriber<com.welvavan.image.core.common.references.CloseableReference<com.welvavan.image.base.imagepipeline.image.CloseableImage>> subscriber = new BaseDataSubscriber<com.welvavan.image.core.common.references.CloseableReference<com.welvavan.image.base.imagepipeline.image.CloseableImage>>() {

            @Override
            public void onProgressUpdate(com.welvavan.image.core.datasource.DataSource<com.welvavan.image.core.common.references.CloseableReference<com.welvavan.image.base.imagepipeline.image.CloseableImage>> dataSource) {
                boolean isFinished = dataSource.isFinished();
                float progress = dataSource.getProgress();
                PipelineView.this.onProgressInternal(id, dataSource, progress, isFinished);
            }

            @Override
            public void onFailure(com.welvavan.image.core.datasource.DataSource<com.welvavan.image.core.common.references.CloseableReference<com.welvavan.image.base.imagepipeline.image.CloseableImage>> dataSource) {
                // A failure reported by the source is always treated as final.
                PipelineView.this.onFailureInternal(id, dataSource, dataSource.getFailureCause(), true);
            }

            @Override
            public void onNewResult(com.welvavan.image.core.datasource.DataSource<com.welvavan.image.core.common.references.CloseableReference<com.welvavan.image.base.imagepipeline.image.CloseableImage>> dataSource) {
                boolean isFinished = dataSource.isFinished();
                float progress = dataSource.getProgress();
                com.welvavan.image.core.common.references.CloseableReference<com.welvavan.image.base.imagepipeline.image.CloseableImage> image = dataSource.getResult();
                // A non-null result is passed on even if unfinished; a null result is ignored
                // unless the source has finished, in which case it becomes a failure.
                if (image != null) {
                    PipelineView.this.onNewResultInternal(id, dataSource, image, progress, isFinished, isQuick);
                } else if (isFinished) {
                    PipelineView.this.onFailureInternal(id, dataSource, new NullPointerException("may be increase quality image"), true);
                }
            }
        };
        // Callbacks are delivered through the executor returned by uiThreadImmediateExecutor.
        dataSource.subscribe(subscriber, ExecutorFactory.uiThreadImmediateExecutor());
    }

    /**
     * Creates a drawable from image. This allows subclasses to provide custom drawables.
     *
     * @param image The image for which to create a drawable.
     */
    protected Drawable createDrawable(com.welvavan.image.core.common.references.CloseableReference<com.welvavan.image.base.imagepipeline.image.CloseableImage> image) {
        // Throws rather than returning null; onNewResultInternal turns the exception into a
        // failure.
        if (image == null || image.get() == null) {
            throw new UnsupportedOperationException(
                    "Unrecognized image class: " + image);
        }
        com.welvavan.image.base.imagepipeline.image.CloseableImage i = image.get();
        if (i instanceof com.welvavan.image.base.imagepipeline.image.CloseableStaticBitmap) {
            com.welvavan.image.base.imagepipeline.image.CloseableStaticBitmap closeableStaticBitmap = (com.welvavan.image.base.imagepipeline.image.CloseableStaticBitmap) i;
            BitmapDrawable bitmapDrawable = new BitmapDrawable(
                    getResources(),
                    closeableStaticBitmap.getUnderlyingBitmap());
            // 有旋转角度时包装为可旋转的Drawable
            if (closeableStaticBitmap.getRotationAngle() != 0 &&
                    closeableStaticBitmap.getRotationAngle() != -1) {
                // An angle of 0 or -1 leaves the plain BitmapDrawable; any other angle, e.g. 90,
                // wraps it in an OrientedDrawable with that angle.
                return new OrientedDrawable(bitmapDrawable, closeableStaticBitmap.getRotationAngle());
            }
            return bitmapDrawable;
        } else if(ImagePipelineFactory.getInstance().getAnimatedFactory() != null){
            Drawable drawable = ImagePipelineFactory.getInstance().getAnimatedFactory()
                    .getAnimatedDrawableFactory(AppContext.getInstance().getAppContext()).create(i);
            // The wrapper takes the view's scale type as it stands now; the view is then switched
            // to FIT_CENTER, so a later call here reads FIT_CENTER as the view's scale type.
            Drawable g = com.welvavan.image.drawee.generic.WrappingUtils.maybeWrapWithScaleType(drawable, ScaleTypeConverter.fromImageViewScaleType(getScaleType()));
            setScaleType(ScaleType.FIT_CENTER);
            // Playback starts at once only when the config asks for auto animation.
            if (drawable instanceof Animatable && config.animatedConfig.autoAnimated) {
                ((Animatable)drawable).start();
            }
            return g;
        } else {
            throw new UnsupportedOperationException("Unrecognized image class: " + image);
        }
    }

    /**
     * Creates the data source that will be used for fetching the image.
     */
    protected
    @Nullable
    com.welvavan.image.core.datasource.DataSource<com.welvavan.image.core.common.references.CloseableReference<com.welvavan.image.base.imagepipeline.image.CloseableImage>> buildDataSource() {
        // Builds the main request from uri, the main options, and the config's resize and animated
        // settings.
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri).setImageOptions(imageDecodeOptions).
                setResizeOptions(config.getResizeOptions());
        builder.setImageDecodeOptions(
                ImageDecodeOptions.newBuilder().setHighQualityAnimated(config.animatedConfig.highQualityAnimated)
                        .setForceStatic(config.animatedConfig.forceStatic)
                        .setDecodePreview(config.animatedConfig.decodePreview)
                        .setDownsampleEnabled(config.isDownsampleEnabled())
                        .build()
        );
        ImageRequest request = builder.build();
        // The main request's cache key is kept; setImageRequest clears it before each new request.
        this.cacheKey = getCacheKey(request);
        Supplier<com.welvavan.image.core.datasource.DataSource<com.welvavan.image.core.common.references.CloseableReference<com.welvavan.image.base.imagepipeline.image.CloseableImage>>> fetchSupplier = createFetchSupplier(request);
        // 缩略图支持
        if (fetchSupplier != null && hasLowResUri()) {
            ImageRequestBuilder lowRes = ImageRequestBuilder.newBuilderWithSource(lowResUri)
                    .setImageOptions(thumbDecodeOptions).setResizeOptions(config.getThumbResizeOptions());

            // The list holds the main request first and the thumbnail request second, and
            // IncreasingQualityDataSourceSupplier combines them into one source.
            List<Supplier<com.welvavan.image.core.datasource.DataSource<com.welvavan.image.core.common.references.CloseableReference<com.welvavan.image.base.imagepipeline.image.CloseableImage>>>> thumbSuppliers = new ArrayList<>(2);
            thumbSuppliers.add(fetchSupplier);
            thumbSuppliers.add(createFetchSupplier(lowRes.build()));
            fetchSupplier = IncreasingQualityDataSourceSupplier.create(thumbSuppliers);
        }
        // Calling get starts the fetch; with a thumbnail, the combined source is returned.
        return fetchSupplier.get();
    }

    /**
     * Hook called with each drawable that is replaced or released; it does nothing in this class,
     * so subclasses can free drawable resources here.
     */
    protected void releaseDrawable(@Nullable Drawable previousDrawable) {

    }

    /**
     * Helper method to extract an image class name that can be used for logging purposes.
     */
    protected String getImageClassName(@Nullable com.welvavan.image.core.common.references.CloseableReference<com.welvavan.image.base.imagepipeline.image.CloseableImage> image) {
        // Names the class of the reference, not of the image it wraps.
        return image != null ? image.getClass().getSimpleName() : "<null>";
    }

    /**
     * Helper method to extract an image hash that can be used for logging purposes.
     */
    protected int getImageHash(@Nullable com.welvavan.image.core.common.references.CloseableReference<com.welvavan.image.base.imagepipeline.image.CloseableImage> image) {
        // Identity hash of the reference, which is 0 for null.
        return System.identityHashCode(image);
    }

    /**
     * 当前图片是否为动图
     *
     * @return True if the current image is animatable; false otherwise.
     */
    public boolean isAnimating() {
        // Reports whether the current drawable wraps an Animatable, not whether the animation is
        // running; a stopped animation still returns true.
        Drawable drawable = currentDrawable;
        return
                drawable != null
                        && drawable instanceof ForwardingDrawable
                        && ((ForwardingDrawable) drawable).getCurrent() instanceof Animatable;
    }

    /**
     * Public way to drop the current load: resets the retry manager if one is present, then
     * releases the source, drawable and image while keeping the request parameters.
     */
    public void reset() {
        if (visibilityCallback != null) {
            visibilityCallback.reset();
        }
        releaseImage();
    }

    protected void releaseResult(
            @Nullable com.welvavan.image.core.common.references.CloseableReference<com.welvavan.image.base.imagepipeline.image.CloseableImage> image) {
        // closeSafely accepts null, so callers need not check for it.
        com.welvavan.image.core.common.references.CloseableReference.closeSafely(image);
    }

    /**
     * Replaces all request parameters, drops any submitted request, then submits at once whether
     * or not the view is attached; a null resUri or imageConfig leaves nothing submitted.
     */
    public void setImageRequest(Uri resUri, Uri lowRes, ImageOptions imageOptions, ImageOptions thumbOptions, Config imageConfig, ImageStateListener l) {
        cacheKey = null;
       this.uri = resUri;
        this.lowResUri = lowRes;
        this.config = imageConfig;
        this.stateListener = l;
        this.imageDecodeOptions = imageOptions;
        this.thumbDecodeOptions = thumbOptions;
        if (isRequestSubmitted) {
            reset();
        }
        submitRequest();
    }

    public void setImageUri(@NonNull Uri imageUri, @NonNull Config imageConfig, ImageStateListener l) {
        // Shortcut for a request with no thumbnail and no decode options.
        setImageRequest(imageUri, null, null, null, imageConfig, l);
    }

    public PipelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PipelineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PipelineView(
        Context context,
        AttributeSet attrs,
        int defStyleAttr,
        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Parcelable state holding the two Uri strings and the Config; the fields are written and read
     * in the same order: uri, lowResUri, config.
     */
    static class SavedState extends BaseSavedState {
        String uri;
        String lowResUri;
        Config config;

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(uri);
            out.writeString(lowResUri);
            // Config is written as a Parcelable, so reading it back needs Config's class loader.
            out.writeParcelable(config, 0);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            uri = in.readString();
            lowResUri = in.readString();
            config = in.readParcelable(Config.class.getClassLoader());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Submits the stored request if none is active.
        onAttach();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the source and image, so a detached view holds no pipeline reference.
        onDetach();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skips drawing when the shown bitmap has been recycled; a null bitmap or any drawable
        // that is not a BitmapDrawable is drawn normally.
        if ((getDrawable() != null) && (getDrawable() instanceof BitmapDrawable)) {
            Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
            if (bitmap == null || !bitmap.isRecycled()) {
                super.onDraw(canvas);
            }
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * Starts the animation inside the current ForwardingDrawable when it is Animatable and not
     * already running; otherwise it does nothing.
     */
    public void startAnimation() {
        Drawable drawable = currentDrawable;
        if (drawable != null && drawable instanceof ForwardingDrawable) {
            ForwardingDrawable root = (ForwardingDrawable) drawable;
            if (root.getCurrent() instanceof Animatable) {
                Animatable anim = (Animatable) root.getCurrent();
                if (!anim.isRunning()) {
                    anim.start();
                }
            }
        }
    }

    /**
     * Stops that animation only when it is running; any other drawable is left alone.
     */
    public void stopAnimation() {
        Drawable drawable = currentDrawable;
        if (drawable != null && drawable instanceof ForwardingDrawable) {
            ForwardingDrawable root = (ForwardingDrawable) drawable;
            if (root.getCurrent() instanceof Animatable) {
                Animatable anim = (Animatable) root.getCurrent();
                if (anim.isRunning()) {
                    anim.stop();
                }
            }
        }

    }

    @Override
    public String toString() {
        // fetchedImage is the identity hash of the held reference, 0 when none is held.
        return ContentParser.toStringHelper(this)
                .add("isAttached", isAttached)
                .add("isRequestSubmitted", isRequestSubmitted)
                .add("hasFetchFailed", hasFetchFailed)
                .add("fetchedImage", getImageHash(imageReference))
                .toString();
    }
}
