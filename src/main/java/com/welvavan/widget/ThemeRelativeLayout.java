/*
 * Loads an image through the image pipeline and shows it as this layout's background.
 * setImageRequest stores the URIs, resize options, config and callback, resets any earlier
 * request, then calls submitRequest. submitRequest either uses a full-quality bitmap already in
 * the memory cache or builds a data source and subscribes to it on the main executor. Results
 * reach onNewResult, onFailure and onProgress, which drop anything from a stale source by
 * comparing its id and source with controllerId and dataSource. The fetched image reference and
 * its drawable are held until replaced or released; detaching from the window resets everything,
 * and attaching resubmits when no request is pending.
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
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.ContentParser;
import com.welvavan.framework.base.utils.Supplier;
import com.welvavan.image.base.cache.common.CacheKey;
import com.welvavan.image.base.imagepipeline.cache.BitmapMemoryCache;
import com.welvavan.image.base.imagepipeline.common.ImageDecodeOptions;
import com.welvavan.image.base.imagepipeline.common.ResizeOptions;
import com.welvavan.image.base.imagepipeline.image.CloseableBitmap;
import com.welvavan.image.base.imagepipeline.image.CloseableImage;
import com.welvavan.image.core.common.executors.ExecutorFactory;
import com.welvavan.image.core.common.references.CloseableReference;
import com.welvavan.image.core.datasource.DataSource;
import com.welvavan.image.core.datasource.DataSources;
import com.welvavan.image.core.datasource.DataSubscriber;
import com.welvavan.image.drawee.components.DraweeController;
import com.welvavan.image.drawee.controller.AbstractDraweeControllerBuilder;
import com.welvavan.image.drawee.drawable.AutoRotateDrawable;
import com.welvavan.image.drawee.drawable.ScaleTypeUtils;
import com.welvavan.image.drawee.generic.WrappingUtils;
import com.welvavan.image.fresco.CacheLevelUtils;
import com.welvavan.image.pipeline.cache.EncodedMemoryCache;
import com.welvavan.image.pipeline.core.ImagePipelineFactory;
import com.welvavan.image.pipeline.request.ImageRequest;
import com.welvavan.image.pipeline.request.ImageRequestBuilder;
import com.welvavan.image.FrescoLog;
import com.welvavan.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 加载图片并设置为背景
 */
public class ThemeRelativeLayout extends RelativeLayout {
    private static final String TAG = "ThemeRelativeLayout";

    public ThemeRelativeLayout(Context context) {
        super(context);
        init();
    }

    public ThemeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ThemeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Decoded-image cache from the pipeline factory, read by getCachedImage; set once in init.
     */
    private BitmapMemoryCache<CacheKey, CloseableImage> bitmapMemoryCache;

    /**
     * Set only by createDataSource and cleared by setImageRequest, so the cache shortcut in
     * submitRequest can hit only on a later submit of the same request, for example after a detach
     * and reattach.
     */
    private CacheKey cacheKey;

    /**
     * Nothing in this class assigns it, so every null check on it guards the calls to onAttach,
     * onDetach and canRetry.
     */
    @Nullable
    private DraweeController controller;

    /**
     * Id of the most recent fetch; callbacks carry the id they were created with, and
     * isCurrentDataSource uses it to reject stale ones.
     */
    private String controllerId;

    @Nullable
    private String cacheKeyText;

    @Nullable
    private DataSource<CloseableReference<CloseableImage>> dataSource;

    /**
     * Reference this view owns and must close: it is swapped out in onNewResult and closed in
     * releaseResources.
     */
    @Nullable
    private CloseableReference<CloseableImage> fetchedImage;

    /**
     * Drawable made from fetchedImage and set as the background; releaseResources clears the
     * background only while it is still this object.
     */
    @Nullable
    private Drawable placeholderDrawable;

    /** 是否 attach 到界面上 */
    private boolean isAttached;

    /** 是否提交了图形请求 */
    private boolean isRequestSubmitted;

    /** 获取图片失败 */
    private boolean hasFetchFailed;

    /** 失败时是否保留图片 */
    private boolean retainImageOnFailure;

    /** 图片当前的 URI */
    private Uri imageUri;

    private Uri lowResUri;

    private Config config;

    private ResizeOptions resizeOptions;

    private ResizeOptions lowResResizeOptions;

    private ImageLoadCallback callback;

    /**
     * Receives progress for non-final updates only, one onSuccess with the final drawable, or one
     * onFailure after a final failure.
     */
    public static interface ImageLoadCallback {
        public void onProgress(float progress);

        public void onFailure();

        public void onSuccess(Drawable drawable);
    }

    /**
     * True only after a final failure and when a controller exists that allows another attempt.
     */
    private boolean isRetryable() {
        return hasFetchFailed && controller != null && controller.canRetry();
    }

    /**
     * Does nothing unless both a URI and a config are set; it is reached from setImageRequest and
     * from attach when no request is pending.
     */
    private void submitRequest() {
        if (imageUri != null && config != null) {
            final CloseableReference<CloseableImage> closeableImage = getCachedImage();

            if (closeableImage != null) {
                // Image is ready - no need to fetch
                dataSource = null;
                // The cached path passes controllerId together with a null data source; with
                // this.dataSource also null, isCurrentDataSource accepts the result.
                isRequestSubmitted = true;
                hasFetchFailed = false;
                // Progress is reported as 1.0 and the result as final, so the cached image is
                // shown at once and onSuccess fires.
                onNewResult(controllerId, null, closeableImage, 1.0f, true, true);
                return;
            }

            // No cached image - fetch

            isRequestSubmitted = true;
            hasFetchFailed = false;
            // createDataSource also recomputes cacheKey from the new request as a side effect.
            dataSource = createDataSource();
            if (FrescoLog.isLoggable(0)) {
                Logger.debug(TAG, String.format("controller %x %s: submitRequest: dataSource: %x",
                        System.identityHashCode(ThemeRelativeLayout.this), controllerId,
                        System.identityHashCode(dataSource)));
            }
            // A fresh id for every fetch. For example, if request A gets id 3 and a new request
            // gets id 4, late callbacks from A still carry 3 and are ignored.
            controllerId = nextId();
            final String id = controllerId;
            // Captured before subscribing and passed through as the last argument of onNewResult.
            final boolean wasImmediate = dataSource.isFinished();
            // Callbacks run on the main executor, so they update the background on the UI thread.
            dataSource.subscribe(new DataSubscriber<CloseableReference<CloseableImage>>() {
                @Override
                public void onProgressUpdate(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    boolean isFinished = dataSource.isFinished();
                    float progress = dataSource.getProgress();
                    onProgress(id, dataSource, progress, isFinished);
                }

                @Override
                public void onFailure(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    Throwable throwable = dataSource.getFailureCause();

                    ThemeRelativeLayout.this.onFailure(id, dataSource, throwable, true);
                }

                @Override
                public void onNewResult(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    boolean isFinished = dataSource.isFinished();
                    float progress = dataSource.getProgress();
                    CloseableReference<CloseableImage> image = dataSource.getResult();
                    if (image != null) {
                        ThemeRelativeLayout.this.onNewResult(id, dataSource, image, progress, isFinished, wasImmediate);
                    } else if (isFinished) {
                        // A finished source with no result is treated as a final failure so that
                        // the callback still hears an outcome.
                        ThemeRelativeLayout.this.onFailure(id, dataSource, new NullPointerException(), true);
                    }
                }
            }, ExecutorFactory.getMainExecutor());
        }
    }

    /**
     * Process-wide counter shared by all instances, yielding "0", "1", "2" and so on, so no two
     * fetches share an id.
     */
    protected static String nextId() {
        return String.valueOf(sIdCounter.getAndIncrement());
    }

    private static final AtomicLong sIdCounter = new AtomicLong();

    /**
     * 获取缓存主键
     */
    private CacheKey getCacheKey(ImageRequest imageRequest) {
        // The key comes from the encoded memory cache and is null when either that cache or the
        // request is missing.
        EncodedMemoryCache encodedMemoryCache = ImagePipelineFactory.getInstance().getImagePipeline()
                .getEncodedMemoryCache();
        CacheKey memoryCacheKey = null;
        if (encodedMemoryCache != null && imageRequest != null) {
            // Requests with a postprocessor need the key that includes it; otherwise the default
            // key is used.
            memoryCacheKey = imageRequest.getPostprocessor() != null ?
                    encodedMemoryCache.getCacheKey(imageRequest, null) :
                    encodedMemoryCache.getDefaultCacheKey(imageRequest, null);
        }
        return memoryCacheKey;
    }

    private Supplier<DataSource<CloseableReference<CloseableImage>>> getDataSourceSupplier(final ImageRequest imageRequest) {
        return createDataSourceSupplier(imageRequest, AbstractDraweeControllerBuilder.CacheLevel.FULL_FETCH);
    }

    /**
     * Each get() starts a new decoded-image fetch for the same request; FULL_FETCH lets the
     * pipeline go past its caches.
     */
    private Supplier<DataSource<CloseableReference<CloseableImage>>> createDataSourceSupplier(final ImageRequest imageRequest,
            final AbstractDraweeControllerBuilder.CacheLevel cacheLevel) {
        return new Supplier<DataSource<CloseableReference<CloseableImage>>>() {
            @Override
            public DataSource<CloseableReference<CloseableImage>> get() {
                return ImagePipelineFactory.getInstance().getImagePipeline().fetchDecodedImage(imageRequest,
                        null, CacheLevelUtils.toDataSourceFlags(cacheLevel));
            }

            @Override
            public String toString() {
                return ContentParser.toStringHelper(this).add("request", imageRequest.toString()).toString();
            }
        };
    }

    private boolean hasLowResUri() {
        // A low-resolution URI counts only when it is non-null and its string form is non-empty.
        return lowResUri != null && CollectionUtils.lengthOf(lowResUri.toString()) > 0;
    }

    /**
     * 初始化视图
     */
    private void init() {
        // Called from every constructor; on a fresh instance releaseResources only resets the
        // flags, since nothing is held yet.
        bitmapMemoryCache = ImagePipelineFactory.getInstance().getBitmapMemoryCache();
        isAttached = false;

        releaseResources();

        this.retainImageOnFailure = false;
        if (controller != null) {
            controller.onAttach();
        }
    }

    /** 判断是否是当前的 DataSource */
    private boolean isCurrentDataSource(String id, DataSource<?> dataSource) {
        // Both null means a result that came from the cache shortcut, which has no source to
        // compare.
        if (dataSource == null && this.dataSource == null) {
            // 都没有的情况
            return true;
        }
        // All three must hold: the same id, the very same source object, and a request still
        // marked as submitted after any reset.
        return id.equals(controllerId) && dataSource == this.dataSource && isRequestSubmitted;
    }

    private void logFailure(String message, Throwable throwable) {
        Logger.error(TAG, String.format("controller %x %s: %s: failure: %s",
                System.identityHashCode(ThemeRelativeLayout.this), controllerId, message, throwable));
    }

    private void logImage(String message, CloseableReference<CloseableImage> image) {
        Logger.debug(TAG, String.format("controller %x %s: %s: image: %s %x",
                System.identityHashCode(ThemeRelativeLayout.this), controllerId, message, getImageClassName(image),
                getImageIdentity(image)));
    }

    /**
     * Attach 到 Window 时调用
     */
    private void attach() {
        // Resubmits only when no request is pending, so an attach after reset reloads the image
        // while an attach during a fetch does not start a duplicate.
        isAttached = true;
        if (!isRequestSubmitted) {
            submitRequest();
        }
    }

    /**
     * 从 Window 上 Detach 时调用
     */
    private void detach() {
        isAttached = false;
        // reset closes the source and the image, so a detached view holds no bitmap; the URI and
        // config stay for the next attach.
        this.reset();
    }

    /**
     * ImagePipeline 处理数据失败的回调
     * @param id 回调事件的用于区分请求的标识 id
     * @param dataSource 数据源
     * @param throwable 失败原因
     * @param isFinal 是否为最终结果
     */
    private void onFailure(String id, DataSource<CloseableReference<CloseableImage>> dataSource, Throwable throwable,
            boolean isFinal) {
        // A stale source is closed here because no other code still refers to it.
        if (!isCurrentDataSource(id, dataSource)) {
            logFailure("ignore_old_datasource @ onFailure", throwable);
            dataSource.close();
            return;
        }

        if (isFinal) {
            logFailure("final_failed @ onFailure", throwable);
            // The field is cleared before the source is closed, so later callbacks from it fail
            // the current-source check.
            this.dataSource = null;
            if (dataSource != null) {
                dataSource.close();
            }
            hasFetchFailed = true;
            // 设置显示失败提示图形
            if (retainImageOnFailure && placeholderDrawable != null) {
                setBackgroundDrawable(placeholderDrawable);
            } else if (!this.isRetryable()) {
                if (config.errorHolder > 0) {
                    this.setBackgroundResource(config.errorHolder);
                }
            }

            if (callback != null) {
                callback.onFailure();
            }
        } else {
            logFailure("intermediate_failed @ onFailure", throwable);
        }
    }

    /**
     * 数据源返回结果
     */
    private void onNewResult(String id, DataSource<CloseableReference<CloseableImage>> dataSource,
            @Nullable CloseableReference<CloseableImage> closeableReference, float progress, boolean isFinal,
            boolean shouldAvoidFadeToOpacity) {
        // Stale results are closed together with their source so the reference does not leak.
        if (!isCurrentDataSource(id, dataSource)) {
            logImage("ignore_old_datasource @ onNewResult", closeableReference);
            closeReference(closeableReference);
            dataSource.close();
            return;
        }
        Drawable newDrawable;
        try {
            // A failure here, such as an unsupported image type, closes the reference and is
            // passed on as a failure with the same finality.
            newDrawable = createDrawable(closeableReference);
        } catch (Exception exception) {
            logImage("drawable_failed @ onNewResult", closeableReference);
            closeReference(closeableReference);
            onFailure(id, dataSource, exception, isFinal);
            return;
        }

        // The old image and drawable are kept until the new drawable is set, so the background
        // never points at a closed bitmap.
        CloseableReference<CloseableImage> previousImage = fetchedImage;
        Drawable previousDrawable = placeholderDrawable;

        fetchedImage = closeableReference;
        placeholderDrawable = newDrawable;
        try {
            if (isFinal) {
                logImage("set_final_result @ onNewResult", closeableReference);
                // A final result ends the fetch: the field is cleared and the source closed, which
                // the fetched reference outlives because it is still held.
                this.dataSource = null;
                if (dataSource != null) {
                    dataSource.close();
                }
                setBackgroundDrawable(placeholderDrawable);
                if (callback != null) {
                    callback.onSuccess(newDrawable);
                }
            } else {
                logImage("set_intermediate_result @ onNewResult", closeableReference);
                setBackgroundDrawable(placeholderDrawable);
            }
        } finally {
            // Releases the old pair only when it differs from the new one, since the cached path
            // can deliver the reference already held.
            if (previousDrawable != null && previousDrawable != newDrawable) {
                releaseDrawable(previousDrawable);
            }
            if (previousImage != null && previousImage != closeableReference) {
                logImage("release_previous_result @ onNewResult", previousImage);
                closeReference(previousImage);
            }
        }
    }

    /**
     * 数据源加载进度
     */
    private void onProgress(String id, DataSource<CloseableReference<CloseableImage>> dataSource, float progress,
            boolean isFinal) {
        if (!isCurrentDataSource(id, dataSource)) {
            logFailure("ignore_old_datasource @ onProgress", null);
            dataSource.close();
            return;
        }

        // Only intermediate progress is forwarded; the final step is reported through onSuccess or
        // onFailure.
        if (!isFinal) {
            if (callback != null) {
                callback.onProgress(progress);
            }
        }
    }

    /**
     * 清空资源
     */
    private void releaseResources() {
        // Clearing the flags lets the next attach or setImageRequest submit again.
        isRequestSubmitted = false;
        hasFetchFailed = false;

        if (dataSource != null) {
            dataSource.close();
            dataSource = null;
        }

        if (placeholderDrawable != null) {
            // A background set from elsewhere since the last result is left untouched.
            if (getBackground() == placeholderDrawable) {
                setBackgroundDrawable(null);
            }
            releaseDrawable(placeholderDrawable);
        }

        if (cacheKeyText != null) {
            cacheKeyText = null;
        }
        placeholderDrawable = null;
        if (fetchedImage != null) {
            logImage("release", fetchedImage);
            closeReference(fetchedImage);
            fetchedImage = null;
        }
    }

    /**
     * Fields are stored before reset, which keeps them, so submitRequest sees the new values;
     * reset runs only when an earlier request is pending.
     */
    public void setImageRequest(Uri uri, Uri lowResUri, ResizeOptions resizeOptions, ResizeOptions lowResResizeOptions,
            Config config, ImageLoadCallback callback) {
        cacheKey = null;
        this.imageUri = uri;
        this.lowResUri = lowResUri;
        this.config = config;
        this.callback = callback;
        this.resizeOptions = resizeOptions;
        this.lowResResizeOptions = lowResResizeOptions;

        if (isRequestSubmitted) {
            this.reset();
        }
        submitRequest();
    }

    /**
     * 设置图片
     */
    public void setImage(@NonNull Uri uri, @NonNull Config config, ImageLoadCallback callback) {
        // No low-resolution fallback and no resizing.
        setImageRequest(uri, null, null, null, config, callback);
    }

    /**
     * 创建 Drawable
     */
    protected Drawable createDrawable(CloseableReference<CloseableImage> image) {
        // Static bitmaps become a BitmapDrawable, wrapped for rotation unless the angle is 0 or
        // -1; any other image goes to the pipeline's drawable factory.
        if (image != null && image.get() != null) {
            CloseableImage closeableImage = image.get();
            if (closeableImage instanceof CloseableBitmap) {
                final CloseableBitmap closeableStaticBitmap = (CloseableBitmap) closeableImage;
                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(),
                        closeableStaticBitmap.getUnderlyingBitmap());
                if (closeableStaticBitmap.getRotationAngle() == 0 || closeableStaticBitmap.getRotationAngle() == -1) {
                    return bitmapDrawable;
                }
                return new AutoRotateDrawable(bitmapDrawable, closeableStaticBitmap.getRotationAngle());
            } else if (ImagePipelineFactory.getInstance().getDrawableFactory() != null) {
                Drawable imageDrawable = ImagePipelineFactory.getInstance().getDrawableFactory()
                        .forContext(AppContext.getInstance().getContext()).createDrawable(image.get());

                // Factory drawables are wrapped with FIT_CENTER scaling, while the inner drawable
                // is the one checked for animation.
                Drawable wrappedDrawable = WrappingUtils.wrapWithScaleType(imageDrawable,
                        ScaleTypeUtils.forScaleType(ImageView.ScaleType.FIT_CENTER));

                if (imageDrawable instanceof Animatable) {
                    // Animated images start on their own only when the config asks for it.
                    if (config.animatedConfig.autoAnimated) {
                        ((Animatable) imageDrawable).start();
                    }
                }
                return wrappedDrawable;
            }
        }
        // Reached for a null reference or when no drawable factory exists; onNewResult turns it
        // into a failure.
        throw new UnsupportedOperationException("Unrecognized image class: " + image);
    }

    /**
     * Hook for subclasses; it is called on a drawable that is being replaced or released.
     */
    protected void releaseDrawable(@Nullable Drawable drawable) {
    }

    /**
     * 获取未进行处理过的缓存图片
     */
    protected CloseableReference<CloseableImage> getCachedImage() {
        // Returns null unless both the cache and a key exist; the caller owns and must close any
        // reference returned.
        if (bitmapMemoryCache != null && cacheKey != null) {
            CloseableReference<CloseableImage> closeableReference = bitmapMemoryCache.get(cacheKey);
            // A cached image below full quality is closed and not used, so submitRequest fetches
            // instead.
            if (closeableReference != null && !closeableReference.get().getQualityInfo().isOfFullQuality()) {
                closeableReference.close();
                closeableReference = null;
            }
            return closeableReference;
        }
        return null;
    }

    /**
     * 为每个图片创建一个数据源
     */
    protected DataSource<CloseableReference<CloseableImage>> createDataSource() {

        // Builds the main request with its resize options and with decode options taken from
        // config.
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(imageUri)
                .setResizeOptions(resizeOptions);
        requestBuilder.setImageDecodeOptions(ImageDecodeOptions.newBuilder()
                .setHighQualityAnimated(config.animatedConfig.highQualityAnimated)
                .setDownsampleEnabled(config.isDownsampleEnabled()).build());
        ImageRequest imageRequest = requestBuilder.build();
        cacheKey = getCacheKey(imageRequest);
        Supplier<DataSource<CloseableReference<CloseableImage>>> dataSourceSupplier = getDataSourceSupplier(imageRequest);
        // With a low-resolution URI, the pipeline's firstAvailable source tries the suppliers in
        // list order, main request first, then the low-resolution one.
        if (dataSourceSupplier != null && hasLowResUri()) {
            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(lowResUri)
                    .setResizeOptions(lowResResizeOptions);

            List<Supplier<DataSource<CloseableReference<CloseableImage>>>> suppliers = new ArrayList<Supplier<DataSource<CloseableReference<CloseableImage>>>>(
                    2);
            suppliers.add(dataSourceSupplier);
            suppliers.add(getDataSourceSupplier(builder.build()));
            dataSourceSupplier = DataSources.firstAvailable(suppliers);
        }
        return dataSourceSupplier.get();
    }

    /**
     * 获得图片引用的类名
     */
    protected String getImageClassName(@Nullable CloseableReference<CloseableImage> image) {
        return image != null ? image.getClass().getSimpleName() : "<null>";
    }

    /**
     * 获得标识
     */
    protected int getImageIdentity(@Nullable CloseableReference<CloseableImage> image) {
        // Identity hash of the reference wrapper, used only to tell references apart in logs and
        // toString.
        return System.identityHashCode(image);
    }

    /**
     * @see android.view.View#onAttachedToWindow()
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attach();
    }

    /**
     * @see android.view.View#onDetachedFromWindow()
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detach();
    }

    @Override
    public String toString() {
        return ContentParser.toStringHelper(this).add("isAttached", isAttached)
                .add("isRequestSubmitted", isRequestSubmitted).add("hasFetchFailed", hasFetchFailed)
                .add("fetchedImage", getImageIdentity(fetchedImage)).toString();
    }

    /**
     * 重置状态并释放相关资源
     */
    public void reset() {
        // Closes the source and releases the image and drawable while keeping the URIs, config and
        // callback.
        if (controller != null) {
            controller.onDetach();
        }
        releaseResources();
    }

    protected void closeReference(@Nullable final CloseableReference<CloseableImage> image) {
        // Closes the reference only when it is non-null.
        CloseableReference.closeSafely(image);
    }

    /**
     * Carries the URI strings and config through a Parcel.
     */
    static class SavedState extends BaseSavedState {

        String uri;
        String lowResUri;
        Config config;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // Written in the same order that the Parcel constructor reads them back: uri,
            // lowResUri, then config.
            dest.writeString(uri);
            dest.writeString(lowResUri);
            dest.writeParcelable(config, 0);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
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
            // Uses Config's class loader so the parcelable can be recreated.
            config = in.readParcelable(Config.class.getClassLoader());
        }
    }
}
