/*
 * Extends LinearLayout to load an image through the image pipeline and show it as the layout's own
 * background, not in a child view. setImageRequest stores the URIs, resize options, Config and
 * callback, releases any submitted request and calls submitRequest. submitRequest either takes a
 * full-quality bitmap from the memory cache or subscribes to a DataSource built by
 * createDataSource. Subscriber callbacks feed onNewResult, onFailure and onProgress, which drop
 * events whose request id or DataSource no longer match the current ones. Attaching to a window
 * submits a request if none is pending, and detaching calls reset, which closes the DataSource and
 * releases the drawable and image reference.
 */
package com.welvavan.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.utils.ContentParser;
import com.welvavan.framework.base.utils.Supplier;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.image.ImageLog;
import com.welvavan.image.base.cache.common.CacheKey;
import com.welvavan.image.base.imagepipeline.cache.MemoryCache;
import com.welvavan.image.base.imagepipeline.common.ImageDecodeOptions;
import com.welvavan.image.base.imagepipeline.common.ResizeOptions;
import com.welvavan.image.base.imagepipeline.image.CloseableImage;
import com.welvavan.image.base.imagepipeline.image.CloseableStaticBitmap;
import com.welvavan.image.core.common.executors.ExecutorFactory;
import com.welvavan.image.core.common.references.CloseableReference;
import com.welvavan.image.core.datasource.BaseDataSubscriber;
import com.welvavan.image.core.datasource.DataSource;
import com.welvavan.image.core.datasource.FirstAvailableDataSourceSupplier;
import com.welvavan.image.drawee.components.RetryManager;
import com.welvavan.image.drawee.generic.WrappingUtils;
import com.welvavan.image.fresco.CacheLevelConverter;
import com.welvavan.image.pipeline.cache.CacheKeyFactory;
import com.welvavan.logger.Logger;
import com.welvavan.image.drawee.controller.AbstractDraweeControllerBuilder;
import com.welvavan.image.drawee.drawable.OrientedDrawable;
import com.welvavan.image.drawee.drawable.ScaleTypeConverter;
import com.welvavan.image.pipeline.core.ImagePipelineFactory;
import com.welvavan.image.pipeline.request.ImageRequest;
import com.welvavan.image.pipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Holds one request at a time: requestId, dataSource and isRequestSubmitted together identify the
 * live request, while imageReference and drawable hold what is currently shown.
 */
public class ThemeLinearLayout extends LinearLayout {
    /**
     * Receives load events: onProgressChanged only for unfinished progress, onImageLoaded with the
     * final drawable, and onLoadFailed when a final failure arrives. A cache hit calls
     * onImageLoaded synchronously from submitRequest.
     */
    public interface ImageLoadCallback {
        void onProgressChanged(float progress);
        void onImageLoaded(Drawable drawable);
        void onLoadFailed();
    }

    private static final String TAG = "ThemeRelativeLayout";

    /**
     * Shared by all instances so request ids are unique within the process.
     */
    private static final AtomicLong idCounter = new AtomicLong();

    /**
     * Primary image source; submitRequest does nothing while this or config is null.
     */
    private Uri uri;
    /**
     * Optional fallback source, used only when its string form is non-empty.
     */
    private Uri lowResUri;
    /**
     * Supplies errorHolder, downsampling and animation settings; it is read on failure and while
     * building requests and drawables.
     */
    private Config config;
    /**
     * Resize options for the primary request; lowResDecodeOptions does the same for lowResUri.
     */
    private ResizeOptions decodeOptions;
    private ResizeOptions lowResDecodeOptions;
    private ImageLoadCallback imageCallback;

    /** Id of the current request. */
    private String requestId;

    /** Whether the controller DataSource has been subscribed to. */
    private boolean isRequestSubmitted;

    /** Whether fetch has failed. */
    private boolean hasFetchFailed;

    /** Whether the view is attached to a window. */
    private boolean isAttached;

    /** Whether the hierarchy retains the previously set image on fetch failure. */
    private boolean retainImageOnFailure;

    /**
     * Consulted only when non-null: for retry-on-tap during failure handling, and in init and
     * reset.
     */
    @Nullable
    private RetryManager draweeController;
    /**
     * Source of the request in flight; it is nulled on a final result or failure, on a cache hit
     * and on release.
     */
    @Nullable
    private DataSource<CloseableReference<CloseableImage>> dataSource;
    @Nullable
    private String cacheKeyString;
    /**
     * Reference backing drawable; it is closed when a newer image replaces it or resources are
     * released, so the bitmap stays valid while shown.
     */
    @Nullable
    private CloseableReference<CloseableImage> imageReference;
    @Nullable
    private Drawable drawable;
    /**
     * Looked up once in init; getCachedResult reads it with cacheKey.
     */
    private MemoryCache<CacheKey, CloseableImage> bitmapMemoryCache;
    /**
     * Key of the last primary request built by createDataSource. setImageRequest clears it, so the
     * first submit after new parameters never hits the cache, while a later submit such as one
     * after detach and reattach can.
     */
    private CacheKey cacheKey;

    /**
     * Every constructor calls init, which gets the memory cache and clears request state.
     */
    public ThemeLinearLayout(Context context) {
        super(context);
        init();
    }

    public ThemeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ThemeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Returns whether a failed fetch may be retried on tap.
     */
    private boolean isPlaceholderVisible() {
        // A true result makes onFailure skip the errorHolder resource, leaving the current
        // background in place for a retry.
        if (hasFetchFailed && draweeController != null) {
            return draweeController.shouldRetryOnTap();
        }
        return false;
    }

    /** Submits request for image. */
    private void submitRequest() {
        // Nothing to fetch without a source or Config; isRequestSubmitted stays false, so a later
        // attach tries again.
        if (uri == null || config == null) {
            return;
        }

        // Cache hit: the result is delivered synchronously with progress 1.0 and isFinished true.
        // dataSource is nulled first so isCurrentDataSource accepts the null source passed along;
        // requestId is not renewed.
        final CloseableReference<CloseableImage> cachedImage = getCachedResult();
        if (cachedImage != null) {
            dataSource = null;
            isRequestSubmitted = true;
            hasFetchFailed = false;
            onNewResult(requestId, null, cachedImage, 1.0f, true, true);
            return;
        }

        // Every callback is filtered through isCurrentDataSource, which requires
        // isRequestSubmitted, so the flags are set before subscribing.
        isRequestSubmitted = true;
        hasFetchFailed = false;

        dataSource = createDataSource();
        if (ImageLog.isLoggable(0)) {
            Logger.debug(
                    TAG, String.format(
                            "controller %x %s: submitRequest: dataSource: %x",
                            System.identityHashCode(this), requestId, System.identityHashCode(dataSource)));
        }

        // The subscriber captures this fresh id, so callbacks from a source replaced by a later
        // submit carry an older id and are discarded.
        final String id = requestId = nextRequestId();
        final boolean wasImmediate = dataSource.hasResult();
        final BaseDataSubscriber<CloseableReference<CloseableImage>> dataSourceSubscriber =
                new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
                    @Override
                    public void onProgressUpdate(
                            DataSource<CloseableReference<CloseableImage>> dataSource) {
                        boolean isFinished = dataSource.isFinished();
                        float progress = dataSource.getProgress();
                        ThemeLinearLayout.this.onProgress(id, dataSource, progress, isFinished);
                    }

                    @Override
                    public void onFailureImpl(
                            DataSource<CloseableReference<CloseableImage>> dataSource) {
                        ThemeLinearLayout.this.onFailure(id, dataSource, dataSource.getFailureCause(), true);
                    }

                    @Override
                    public void onNewResultImpl(
                            DataSource<CloseableReference<CloseableImage>> dataSource) {
                        boolean isFinished = dataSource.isFinished();
                        float progress = dataSource.getProgress();
                        CloseableReference<CloseableImage> image = dataSource.getResult();
                        // A finished source with no result is treated as a final failure with a
                        // NullPointerException as the cause; an unfinished one waits for further
                        // results.
                        if (image != null) {
                            ThemeLinearLayout.this.onNewResult(id, dataSource, image, progress, isFinished, wasImmediate);
                        } else if (isFinished) {
                            ThemeLinearLayout.this.onFailure(id, dataSource, new NullPointerException(), true);
                        }
                    }
                };
        // Callbacks run on the executor returned by ExecutorFactory.callbackExecutor().
        dataSource.subscribe(dataSourceSubscriber, ExecutorFactory.callbackExecutor());
    }

    /**
     * getAndIncrement returns the previous value, so ids run "0", "1", "2" and so on.
     */
    protected static String nextRequestId() {
        return String.valueOf(idCounter.getAndIncrement());
    }

    private CacheKey getCacheKey(ImageRequest imageRequest) {
        ImagePipelineFactory ip = ImagePipelineFactory.getInstance();
        CacheKeyFactory cache = ip.getImagePipeline().getCacheKeyFactory();

        // Requests with a postprocessor use the postprocessed-bitmap key so the lookup matches the
        // processed image; both factory calls pass a null caller context.
        return cache == null || imageRequest == null
                ? null
                : imageRequest.getPostprocessor() != null
                        ? cache.getPostprocessedBitmapCacheKey(imageRequest, null)
                        : cache.getBitmapCacheKey(imageRequest, null);
    }

    private Supplier<DataSource<CloseableReference<CloseableImage>>> getSupplierForRequest(
            final ImageRequest request) {
        // FULL_FETCH lets the pipeline go past the memory and disk caches to the image's source.
        return createSupplier(request, AbstractDraweeControllerBuilder.CacheLevel.FULL_FETCH);
    }

    private Supplier<DataSource<CloseableReference<CloseableImage>>> createSupplier(final ImageRequest request,
            final AbstractDraweeControllerBuilder.CacheLevel cacheLevel) {
        // The fetch is deferred until get(), so building a supplier starts no work; toString
        // reports the wrapped request for logging.
        return new Supplier<DataSource<CloseableReference<CloseableImage>>>() {
            @Override
            public DataSource<CloseableReference<CloseableImage>> get() {
                ImagePipelineFactory imagePipeline = ImagePipelineFactory.getInstance();
                return imagePipeline.getImagePipeline().fetchDecodedImage(request, null,
                        CacheLevelConverter.toRequestLevel(cacheLevel));
            }

            @Override
            public String toString() {
                return ContentParser.toStringHelper(this).add("request", request.toString()).toString();
            }
        };
    }

    private boolean hasLowResUri() {
        // A URI whose string form has zero length counts as absent, just like null.
        return lowResUri != null && CollectionUtils.lengthOf(lowResUri.toString()) > 0;
    }

    private void init() {
        // The cache is fetched once per view; releaseResources here only resets flags, because no
        // source, drawable or reference exists yet.
        bitmapMemoryCache = ImagePipelineFactory.getInstance().getBitmapMemoryCache();
        isAttached = false;
        releaseResources();
        retainImageOnFailure = false;
        if (draweeController != null) {
            draweeController.init();
        }
    }

    private boolean isCurrentDataSource(String id, DataSource<CloseableReference<CloseableImage>> dataSource) {
        // && binds tighter than ||. An event is current when both sources are null, as on the
        // cache-hit path, or when its id equals requestId, its source is the same object as
        // this.dataSource and a request is submitted.
        return dataSource == null && this.dataSource == null
                || id.equals(requestId) && dataSource == this.dataSource && isRequestSubmitted;
    }

    private void logFailure(String method, @Nullable Throwable throwable) {
        Logger.error(TAG,
                String.format(
                        "controller %x %s: %s: failure: %s", System.identityHashCode(this),
                        requestId,
                        method,
                        throwable));
    }

    private void logImage(String method, @Nullable CloseableReference<CloseableImage> image) {
        Logger.debug(TAG,
                String.format(
                        "controller %x %s: %s: image: %s %x", System.identityHashCode(this), requestId,
                        method,
                        getImageClassName(image),
                        getImageHash(image)));
    }

    /** Called when the view is attached to a window. */
    private void onWindowAttached() {
        isAttached = true;
        // Submits only if nothing is pending, so a request made before attach is not duplicated;
        // after a detach, reset clears the flag and reattaching fetches again.
        if (!isRequestSubmitted) {
            submitRequest();
        }
    }

    /** Called when the view is detached from its window. */
    private void onWindowDetached() {
        isAttached = false;
        // Detaching drops the DataSource and the image reference.
        reset();
    }

    /** Called when the data source fails. */
    private void onFailure(String id,
                           DataSource<CloseableReference<CloseableImage>> dataSource,
                           Throwable throwable,
                           boolean isFinished) {
        // A stale failure closes its source so it stops delivering; the current state is
        // untouched.
        if (!isCurrentDataSource(id, dataSource)) {
            logFailure("ignore_old_datasource @ onFailure", throwable);
            dataSource.close();
            return;
        }

        // Intermediate failures are only logged; the request stays live and waits for a final
        // result.
        if (isFinished) {
            logFailure("final_failed @ onFailure", throwable);
            this.dataSource = null;
            hasFetchFailed = true;

            // With retainImageOnFailure the last drawable stays as background. Otherwise
            // errorHolder is shown only when it is a positive resource id and retry-on-tap is not
            // offered.
            if (retainImageOnFailure && drawable != null) {
                setBackgroundDrawable(drawable);
            } else {
                if (!isPlaceholderVisible()
                        && config.errorHolder > 0) {
                    setBackgroundResource(config.errorHolder);
                }
            }

            if (imageCallback != null) {
                imageCallback.onLoadFailed();
            }
        } else {
            logFailure("intermediate_failed @ onFailure", throwable);
        }
    }

    /** Callback for when the image is ready. */
    private void onNewResult(String id,
            DataSource<CloseableReference<CloseableImage>> dataSource,
            @Nullable CloseableReference<CloseableImage> image,
            float progress,
            boolean isFinished,
            boolean wasImmediate) {
        // A stale result owns its reference, so it is closed along with its source.
        if (!isCurrentDataSource(id, dataSource)) {
            logImage("ignore_old_datasource @ onNewResult", image);
            closeReference(image);
            dataSource.close();
            return;
        }

        Drawable newDrawable;
        // If createDrawable throws, the reference is closed and the exception becomes a failure
        // with the same isFinished flag, so a bad intermediate result is only logged.
        try {
            newDrawable = createDrawable(image);
        } catch (Exception exception) {
            logImage("drawable_failed @ onNewResult", image);
            closeReference(image);
            onFailure(id, dataSource, exception, isFinished);
            return;
        }

        // The previous pair is kept aside and released only after the new image is installed and
        // shown.
        CloseableReference<CloseableImage> previousImageReference = imageReference;
        Drawable previousDrawable = drawable;
        imageReference = image;
        drawable = newDrawable;
        try {
            // A final result ends the request. With dataSource nulled, any later event from that
            // source fails isCurrentDataSource and closes it. onImageLoaded fires only here.
            if (isFinished) {
                logImage("set_final_result @ onNewResult", image);
                this.dataSource = null;

                setBackgroundDrawable(drawable);
                if (imageCallback != null) {
                    imageCallback.onImageLoaded(newDrawable);
                }
            } else {
                logImage("set_intermediate_result @ onNewResult", image);
                setBackgroundDrawable(drawable);
            }
        } finally {
            // Runs even if showing the new image throws. The identity checks keep an object that
            // is delivered again from being released while it is displayed.
            if (previousDrawable != null && previousDrawable != newDrawable) {
                releaseDrawable(previousDrawable);
            }
            if (previousImageReference != null && previousImageReference != image) {
                logImage("release_previous_result @ onNewResult", previousImageReference);
                closeReference(previousImageReference);
            }
        }
    }

    /** Callback for updating progress. */
    private void onProgress(String id,
            DataSource<CloseableReference<CloseableImage>> dataSource,
            float progress,
            boolean isFinished) {
        // Stale progress closes its source. Progress is forwarded only while unfinished, because
        // the final outcome comes through onImageLoaded or onLoadFailed.
        if (!isCurrentDataSource(id, dataSource)) {
            logFailure("ignore_old_datasource @ onProgress", null);
            dataSource.close();
            return;
        }

        if (!isFinished && imageCallback != null) {
            imageCallback.onProgressChanged(progress);
        }
    }

    /** Releases the resources used by the current request. */
    private void releaseResources() {
        // Clearing isRequestSubmitted lets the next attach or setImageRequest submit again.
        isRequestSubmitted = false;
        hasFetchFailed = false;

        if (dataSource != null) {
            dataSource.close();
            dataSource = null;
        }

        if (drawable != null) {
            // The background is cleared only if it is still this drawable, so a background set
            // elsewhere in the meantime stays.
            if (getBackground() == drawable) {
                setBackgroundDrawable(null);
            }
            releaseDrawable(drawable);
        }

        if (cacheKeyString != null) {
            cacheKeyString = null;
        }
        drawable = null;
        // The reference is closed after the drawable is taken off the background, so the bitmap is
        // not released while still drawn.
        if (imageReference != null) {
            logImage("release", imageReference);
            closeReference(imageReference);
            imageReference = null;
        }
    }

    public void setImageRequest(final Uri uri,
            final Uri lowResUri,
            final ResizeOptions decodeOptions,
            final ResizeOptions lowResDecodeOptions,
            final Config config,
            final ImageLoadCallback imageCallback) {
        // cacheKey is cleared so the lookup cannot use the previous image's key; createDataSource
        // sets a new one.
        cacheKey = null;
        this.uri = uri;
        this.lowResUri = lowResUri;
        this.config = config;
        this.imageCallback = imageCallback;
        this.decodeOptions = decodeOptions;
        this.lowResDecodeOptions = lowResDecodeOptions;

        // An earlier request is released before the new one starts; submitRequest runs even while
        // the view is detached.
        if (isRequestSubmitted) {
            reset();
        }
        submitRequest();
    }

    public void setImage(@NonNull Uri uri, @NonNull Config config, final ImageLoadCallback imageCallback) {
        // Convenience form with no low-resolution fallback and no resize options.
        setImageRequest(uri, null, null, null, config, imageCallback);
    }

    /** Hook for subclasses to release a drawable that is no longer shown; does nothing by default. */
    protected void releaseDrawable(@Nullable Drawable drawable) {

    }

    protected Drawable createDrawable(CloseableReference<CloseableImage> image) {
        // A null or empty reference throws UnsupportedOperationException, which onNewResult turns
        // into a failure.
        if (image == null || image.get() == null) {
            throw new UnsupportedOperationException("Unrecognized image class: " + image);
        }

        final CloseableImage closeableImage = image.get();
        if (closeableImage instanceof CloseableStaticBitmap) {
            final CloseableStaticBitmap closeableStaticBitmap = (CloseableStaticBitmap) closeableImage;
            BitmapDrawable bitmapDrawable = new BitmapDrawable(
                    getResources(),
                    closeableStaticBitmap.getUnderlyingBitmap());
            // Angles 0 and -1 return the bitmap unrotated; any other value, for example 90, wraps
            // it in an OrientedDrawable with that angle.
            if (closeableStaticBitmap.getRotationAngle() == 0 || closeableStaticBitmap.getRotationAngle() == -1) {
                return bitmapDrawable;
            } else {
                return new OrientedDrawable(bitmapDrawable, closeableStaticBitmap.getRotationAngle());
            }
        }
        // Other images go to the animated drawable factory when one is configured, wrapped to
        // scale with FIT_CENTER. The inner drawable starts animating at once only if
        // config.animatedConfig.autoAnimated is set.
        if (ImagePipelineFactory.getInstance().getAnimatedFactory() != null) {
            Drawable drawable = ImagePipelineFactory.getInstance()
                    .getAnimatedFactory()
                    .getAnimatedDrawableFactory(AppContext.getInstance().getContext())
                    .create(image.get());

            Drawable output = WrappingUtils.wrapWithScaleType(drawable,
                    ScaleTypeConverter.fromImageViewScaleType(ImageView.ScaleType.FIT_CENTER));
            if (drawable instanceof Animatable && config.animatedConfig.autoAnimated) {
                ((Animatable) drawable).start();
            }
            return output;
        }

        throw new UnsupportedOperationException("Unrecognized image class: " + image);
    }

    protected CloseableReference<CloseableImage> getCachedResult() {
        // Needs both the cache and a cacheKey left by an earlier createDataSource; otherwise
        // returns null.
        if (bitmapMemoryCache != null && cacheKey != null) {
            CloseableReference<CloseableImage> cachedReference = bitmapMemoryCache.get(cacheKey);
            // A cached image that is not of full quality is closed and ignored, so it is never
            // delivered as a finished result.
            boolean cachedImageInvalid = cachedReference != null
                    && !cachedReference.get().getQualityInfo().isOfFullQuality();
            if (cachedImageInvalid) {
                cachedReference.close();
                return null;
            }
            // The caller owns the returned reference; submitRequest hands it to onNewResult, which
            // keeps it or closes it.
            return cachedReference;
        }
        return null;
    }

    protected DataSource<CloseableReference<CloseableImage>> createDataSource() {
        // The primary request carries decodeOptions plus decode settings from Config for
        // high-quality animation and downsampling.
        final ImageRequestBuilder primaryImageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(decodeOptions);
        primaryImageRequestBuilder.setImageDecodeOptions(
                ImageDecodeOptions.newBuilder()
                        .setHighQualityAnimated(config.animatedConfig.highQualityAnimated)
                        .setDownsampleEnabled(config.isDownsampleEnabled())
                        .build());
        ImageRequest primaryImageRequest = primaryImageRequestBuilder.build();
        // The key is stored so a later submit can find this image through getCachedResult.
        cacheKey = getCacheKey(primaryImageRequest);

        Supplier<DataSource<CloseableReference<CloseableImage>>>
                primaryDataSourceSupplier = getSupplierForRequest(primaryImageRequest);
        // Without a low-resolution URI the primary supplier's source is returned directly.
        if (primaryDataSourceSupplier == null || !hasLowResUri()) {
            return primaryDataSourceSupplier.get();
        }

        final ImageRequestBuilder lowImageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(lowResUri)
                .setResizeOptions(lowResDecodeOptions);
        ImageRequest lowImageRequest = lowImageRequestBuilder.build();
        Supplier<DataSource<CloseableReference<CloseableImage>>>
                lowResDataSourceSupplier = getSupplierForRequest(lowImageRequest);

        Supplier<DataSource<CloseableReference<CloseableImage>>> dataSourceSupplier;

        // Primary first, low-resolution second; FirstAvailableDataSourceSupplier builds one source
        // from the list in that order.
        List<Supplier<DataSource<CloseableReference<CloseableImage>>>> suppliers = new ArrayList<>(2);
        suppliers.add(primaryDataSourceSupplier);
        suppliers.add(lowResDataSourceSupplier);
        dataSourceSupplier = FirstAvailableDataSourceSupplier.create(suppliers);

        return dataSourceSupplier.get();
    }

    protected String getImageClassName(@Nullable CloseableReference<CloseableImage> image) {
        // Names the reference's own class, not the image inside it; used only in log lines.
        return image != null ? image.getClass().getSimpleName() : "<null>";
    }

    protected int getImageHash(@Nullable CloseableReference<CloseableImage> image) {
        return System.identityHashCode(image);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onWindowAttached();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onWindowDetached();
    }

    @Override
    public String toString() {
        return ContentParser.toStringHelper(this)
                .add("isAttached", isAttached)
                .add("isRequestSubmitted", isRequestSubmitted)
                .add("hasFetchFailed", hasFetchFailed)
                .add("fetchedImage", getImageHash(imageReference))
                .toString();
    }

    /**
     * Public way to drop the current request; detaching and setImageRequest also go through it.
     */
    public void reset() {
        if (draweeController != null) {
            draweeController.reset();
        }
        releaseResources();
    }

    /**
     * Parcels the source URIs as strings along with the Config; the private constructor reads
     * fields in the order writeToParcel writes them.
     */
    static class SavedState extends BaseSavedState {

        String uri;
        String lowResUri;
        Config config;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(uri);
            dest.writeString(lowResUri);
            dest.writeParcelable(config, 0);
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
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
            // Config is read with its own class loader so its Parcelable can be rebuilt.
            config = in.readParcelable(Config.class.getClassLoader());
        }
    }

    protected void closeReference(@Nullable CloseableReference<CloseableImage> image) {
        // Subclasses can override how references are released; every image-reference close in this
        // class goes through here except the one in getCachedResult.
        CloseableReference.closeSafely(image);
    }
}
