/*
 * Wraps an image view so that one call chain configures an image load, and loadImage later turns
 * that configuration into a pipeline request and controller. Setters store options in the shared
 * Config (resize, rotation, blur, decode, animation and prefetch flags) or push them straight into
 * the drawee hierarchy (scale type, placeholder, error image, rounding, color filter, fade).
 * loadImage reads Config when it runs, so options set after it take effect only on the next load.
 * Controller events pass through forwardingListener, which relays them to the caller's listener
 * and restores the full-resolution scale type once a thumbnail load ends. Until setup has
 * finished, the overridden image and scale-type setters fall through to plain ImageView behaviour.
 */
package com.welvavan.framework.base.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.DimenRes;

import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.image.base.imagepipeline.common.ImageOptions;
import com.welvavan.image.core.common.executors.ExecutorFactory;
import com.welvavan.image.drawee.controller.AbstractDraweeControllerBuilder;
import com.welvavan.image.drawee.controller.BaseControllerListener;
import com.welvavan.image.drawee.controller.ControllerListener;
import com.welvavan.image.drawee.drawable.ScaleTypeConverter;
import com.welvavan.image.drawee.generic.RoundingParams;
import com.welvavan.image.drawee.view.SimpleDraweeView;
import com.welvavan.image.pipeline.request.ImageRequest;
import com.welvavan.image.pipeline.request.ImageRequestBuilder;
import com.welvavan.logger.Logger;

import java.util.Locale;

import javax.annotation.Nullable;

public class PaintView extends SimpleDraweeView {

    /**
     * Log tag for the warnings and prefetch traces written by loadImage.
     */
    private static final String TAG = "NetworkImageView";

    /**
     * Stays false until setup ends; the setImage* and setScaleType overrides use it to decide
     * between the ImageView path and the hierarchy path.
     */
    private boolean initialized = false;

    /**
     * Format given to setImageUriAndFormat; computeResizeOptions copies its size into Config on
     * every load, and setImageUri clears it to null.
     */
    private Config.NetFormat netFormat;

    private Uri imageUri;

    /**
     * Holds every load option that loadImage reads; it is assigned only after the superclass
     * constructor returns, so it is still null during that constructor.
     */
    private final Config config = new Config();

    /**
     * Optional low-resolution source; when set, loadImage adds it as the controller's low-res
     * request.
     */
    private Uri thumbnailUri;

    /**
     * Last drawable handed to a setImage* override, kept so setup can apply it to the hierarchy
     * once initialization is done.
     */
    private Drawable currentDrawable;
    /**
     * Caller's listener, may be null; forwardingListener relays every event to it after its own
     * handling.
     */
    private ControllerListener controllerListener;
    /**
     * Always installed as the controller listener, so the view can react to load events while the
     * caller still receives each of them.
     */
    private BaseControllerListener forwardingListener = new BaseControllerListener() {

        @Override
        public void onSubmit(String id, @Nullable Object callerContext) {
            super.onSubmit(id, callerContext);
            if (controllerListener != null) {
                controllerListener.onSubmit(id, callerContext);
            }
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            super.onFailure(id, throwable);
            if (controllerListener != null) {
                controllerListener.onFailure(id, throwable);
            }

            // A thumbnail load may have switched the actual image to lowResolutionScaleType; on
            // failure the full-resolution scale type is restored.
            if (hasThumbnailUri() && config.scaleType != config.lowResolutionScaleType) {
                PaintView.this.getHierarchy().setActualImageScaleType(ScaleTypeConverter.fromImageViewScaleType(config.scaleType));
            }
        }

        @Override
        public void onRelease(String id) {
            super.onRelease(id);

            if (controllerListener != null) {
                controllerListener.onRelease(id);
            }
        }

        @Override
        public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable anim) {
            super.onFinalImageSet(id, imageInfo, anim);
            if (controllerListener != null) {
                controllerListener.onFinalImageSet(id, imageInfo, anim);
            }

            // Same restore as in onFailure, so the final image is drawn with config.scaleType and
            // not the thumbnail's scale type.
            if (hasThumbnailUri() && config.scaleType != config.lowResolutionScaleType) {
                PaintView.this.getHierarchy().setActualImageScaleType(ScaleTypeConverter.fromImageViewScaleType(config.scaleType));
            }
        }

        @Override
        public void onProgress(String id, float progress) {
            super.onProgress(id, progress);

            if (controllerListener != null) {
                controllerListener.onProgress(id, progress);
            }
        }

        @Override
        public void onIntermediateImageSet(String id, Object imageInfo) {
            super.onIntermediateImageSet(id, imageInfo);

            if (controllerListener != null) {
                controllerListener.onIntermediateImageSet(id, imageInfo);
            }
        }

        @Override
        public void onIntermediateImageFailed(String id, Throwable throwable) {
            super.onIntermediateImageFailed(id, throwable);

            if (controllerListener != null) {
                controllerListener.onIntermediateImageFailed(id, throwable);
            }
        }

    };

    /**
     * Builds its hierarchy explicitly from null attributes before setup; the other constructors
     * call setup only.
     */
    public PaintView(Context context) {
        super(context);
        setHierarchy(createHierarchy(context, null).build());
        setup();
    }

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public PaintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    public PaintView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setup();
    }

    /**
     * Replaces the hierarchy inflation with createHierarchy so the XML aspect ratio is also
     * applied to the view.
     */
    @Override
    protected void inflateHierarchy(Context context, @Nullable AttributeSet attrs) {
        com.welvavan.image.drawee.generic.GenericDraweeHierarchyBuilder hierarchy =
                createHierarchy(context, attrs);
        setHierarchy(hierarchy.build());
    }

    /**
     * Inflates a hierarchy builder from the attributes and, as a side effect, sets the view's
     * aspect ratio to the builder's desired ratio.
     */
    private com.welvavan.image.drawee.generic.GenericDraweeHierarchyBuilder createHierarchy(Context context, @Nullable AttributeSet attrs) {
        com.welvavan.image.drawee.generic.GenericDraweeHierarchyBuilder builder =
                com.welvavan.image.drawee.generic.GenericDraweeHierarchyInflater.inflateBuilder(context, attrs);
        setAspectRatio(builder.getDesiredAspectRatio());
        return builder;
    }

    /**
     * Chooses the decode size in priority order: explicit Config size, then the measured size,
     * then positive layout-param size, else null. A netFormat of 300x200 first overwrites Config
     * with 300x200, so it wins over the view size. MATCH_PARENT and WRAP_CONTENT are negative, so
     * they fail the > 0 checks and lead to null when the view is not measured.
     */
    private com.welvavan.image.base.imagepipeline.common.ResizeOptions computeResizeOptions() {
        if (this.netFormat != null) {
            setResizeOptions(netFormat.width, netFormat.height);
        }
        com.welvavan.image.base.imagepipeline.common.ResizeOptions resizeOptions = config.getResizeOptions();
        if (resizeOptions != null) {
            return resizeOptions;
        }

        if (getWidth() > 0 && getHeight() > 0) {
            return new com.welvavan.image.base.imagepipeline.common.ResizeOptions(getWidth(), getHeight());
        }

        if (getLayoutParams() != null) {
            if (getLayoutParams().width > 0 && getLayoutParams().height > 0) {
                return new com.welvavan.image.base.imagepipeline.common.ResizeOptions(getLayoutParams().width,
                    getLayoutParams().height);
            }
        }

        return null;
    }

    private boolean hasThumbnailUri() {
        // True only when thumbnailUri is non-null and CollectionUtils.lengthOf reports a positive
        // length for its string form.
        return !(thumbnailUri == null || CollectionUtils.lengthOf(thumbnailUri.toString()) <= 0);
    }

    /**
     * Called at the end of every constructor; pushes the current scale type, any drawable stored
     * before init, and the placeholder and error ids (with override) into the hierarchy, then
     * marks the view initialized.
     */
    public void setup() {
        applyScaleType(getScaleType());

        applyCurrentDrawable();

        updatePlaceholderResId(this.config.placeHolder, true);
        updateErrorResId(this.config.errorHolder, true);

        initialized = true;
    }

    public PaintView returnThis() {
        return this;
    }

    /**
     * Ignores its argument and returns this view.
     */
    public PaintView ignoreParam(Object param) {
        return this;
    }

    /**
     * Does nothing when no hierarchy exists yet or nothing was stored by a setImage* call.
     */
    private void applyCurrentDrawable() {
        if (getHierarchy() != null) {
            if (this.currentDrawable != null) {
                getHierarchy().setImage(this.currentDrawable, 0, true);
            }
        }
    }

    public PaintView setAutoAnimated(boolean autoAnimated) {
        config.animatedConfig.autoAnimated = autoAnimated;
        return returnThis();
    }

    /**
     * Creates square-cornered BITMAP_ONLY rounding when none exists and sets it on the hierarchy
     * before adding the border.
     */
    public PaintView setBorder(@ColorInt int color, float width) {
        RoundingParams roundingParams = getHierarchy().getRoundingParams();
        if (roundingParams == null) {
            roundingParams = RoundingParams.fromCornersRadii(0F, 0F, 0F, 0F).setRoundingMethod(RoundingParams.RoundingMethod.BITMAP_ONLY);
            getHierarchy().setRoundingParams(roundingParams);
            // Placeholder and error ids are set again with override once the new rounding params
            // are on the hierarchy.
            updatePlaceholderResId(this.config.placeHolder, true);
            updateErrorResId(this.config.errorHolder, true);
        }
        roundingParams.setBorder(color, width);
        return returnThis();
    }

    /**
     * Like the other corner setters, it first creates zero-radius BITMAP_ONLY rounding if needed
     * and turns off circle mode before changing corners.
     */
    public PaintView setBottomLeftRadius(float radius) {
        RoundingParams roundingParams = getHierarchy().getRoundingParams();
        if (roundingParams == null) {
            roundingParams = RoundingParams.fromCornersRadii(0F, 0F, 0F, 0F).setRoundingMethod(RoundingParams.RoundingMethod.BITMAP_ONLY);
            getHierarchy().setRoundingParams(roundingParams);
            updatePlaceholderResId(this.config.placeHolder, true);
            updateErrorResId(this.config.errorHolder, true);
        }
        // Only the fourth argument takes the new radius; the other three are read back from getCornersRadii() at
        // indices 0, 2 and 4.
        roundingParams.setRoundAsCircle(false);
        roundingParams.setCornersRadii(roundingParams.getCornersRadii()[0], roundingParams.getCornersRadii()[2],
            roundingParams.getCornersRadii()[4], radius);
        return returnThis();
    }

    public PaintView setBottomRightRadius(float radius) {
        RoundingParams roundingParams = getHierarchy().getRoundingParams();
        if (roundingParams == null) {
            roundingParams = RoundingParams.fromCornersRadii(0F, 0F, 0F, 0F).setRoundingMethod(RoundingParams.RoundingMethod.BITMAP_ONLY);
            getHierarchy().setRoundingParams(roundingParams);
            updatePlaceholderResId(this.config.placeHolder, true);
            updateErrorResId(this.config.errorHolder, true);
        }
        roundingParams.setRoundAsCircle(false);
        // The new radius goes in the third argument; the rest are read back from getCornersRadii().
        roundingParams.setCornersRadii(roundingParams.getCornersRadii()[0], roundingParams.getCornersRadii()[2],
            radius, roundingParams.getCornersRadii()[6]);
        return returnThis();
    }

    /**
     * Stores box-blur settings; in loadImage a box blur takes precedence over any Gaussian blur.
     */
    public PaintView setBoxBlur(int iterNum, int radius) {
        this.config.mBoxBlur = new Config.BoxBlur(iterNum, radius);
        return returnThis();
    }

    /**
     * Adds the value to red, green and blue and leaves alpha unchanged: with 40, a red channel of
     * 100 becomes 140. Zero removes the actual-image color filter entirely, including one set
     * elsewhere.
     */
    public PaintView setBrightness(int brightness) {
        if (brightness == 0) {
            getHierarchy().setActualImageColorFilter(null);
        } else {
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.set(new float[]{
                    1, 0, 0, 0, brightness,
                    0, 1, 0, 0, brightness,
                    0, 0, 1, 0, brightness,
                    0, 0, 0, 1, 0});
            getHierarchy().setActualImageColorFilter(new ColorMatrixColorFilter(colorMatrix));
        }

        return returnThis();
    }

    /**
     * Replaces the caller's listener; it is read on each event, so a change affects later events
     * of the current controller too.
     */
    public PaintView setControllerListener(BaseControllerListener controllerListener) {
        this.controllerListener = controllerListener;
        return returnThis();
    }

    public PaintView setDownsampleEnabled(boolean downsampleEnabled) {
        config.setDownsampleEnabled(downsampleEnabled);
        return returnThis();
    }

    public PaintView enableAutoAnimated() {
    	return setAutoAnimated(true);
    }
    
    public PaintView enableDecodePreview() {
    	config.animatedConfig.decodePreview = true;
    	
    	return returnThis();
    }

    /**
     * Sets the error image only if the id differs from the stored one; see updateErrorResId.
     */
    public PaintView setErrorResId(int errorResId) {
        return updateErrorResId(errorResId, false);
    }

    /**
     * Ignores ids that are zero or negative; a positive id is applied when it differs from the
     * stored one or when override is true. The scale type comes from getScaleType(), not from
     * config.scaleType.
     */
    public PaintView updateErrorResId(int errorResId, boolean override) {
        if (errorResId > 0 && (this.config.errorHolder != errorResId || override)) {
            this.config.errorHolder = errorResId;
            getHierarchy().setFailureImage(this.config.errorHolder,
                    ScaleTypeConverter.fromImageViewScaleType(getScaleType()));
        }
        return returnThis();
    }

    /**
     * Pushes to the hierarchy only when the duration actually changes.
     */
    public PaintView setFadeDuration(int fadeDuration) {
        if (this.config.fadeDuration != fadeDuration) {
            this.config.fadeDuration = fadeDuration;
            getHierarchy().setFadeDuration(fadeDuration);
        }
        return returnThis();
    }

    public PaintView setForceStatic() {
        config.animatedConfig.forceStatic = true;
        return returnThis();
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public PaintView setHighQualityAnimated() {
        this.config.animatedConfig.highQualityAnimated = true;
        return this;
    }

    /**
     * When no rounding exists, a BITMAP_ONLY circle is created; existing rounding keeps its corner
     * radii and only switches to circle mode.
     */
    public PaintView roundAsCircle() {
        RoundingParams roundingParams = getHierarchy().getRoundingParams();
        if (roundingParams == null) {
            roundingParams = RoundingParams.asCircle().setRoundingMethod(RoundingParams.RoundingMethod.BITMAP_ONLY);
            getHierarchy().setRoundingParams(roundingParams);
            updatePlaceholderResId(this.config.placeHolder, true);
            updateErrorResId(this.config.errorHolder, true);
        }
        roundingParams.setRoundAsCircle(true);
        return returnThis();
    }

    /**
     * Builds one ImageRequest from the current Config and installs a new controller, reusing the
     * old one via setOldController. With no image URI it only logs a warning.
     */
    public void loadImage() {
        if (null == this.imageUri) {
            Logger.warn(TAG, "not set uri");
            return;
        }

        ImageRequestBuilder requestBuilder = ImageRequestBuilder
                .newBuilderWithSource(this.imageUri)
                .setImageOptions(this.config.rotateOptions);
        
        // Only one postprocessor is set: box blur if present, otherwise Gaussian blur.
        if (this.config.mBoxBlur != null) {
            requestBuilder.setPostprocessor(
                    new com.welvavan.image.pipeline.postprocessors.BoxBlurPostprocessor(this.config.mBoxBlur.mIterations,
                            this.config.mBoxBlur.mBlurRadius));
        } else if (this.config.mGaussianBlur != null) {
            requestBuilder.setPostprocessor(
                    new com.welvavan.image.pipeline.postprocessors.GaussianBlurPostprocessor(this.config.mGaussianBlur.mScale,
                            this.config.mGaussianBlur.mBlurRadius));
        }

        // Progressive rendering is turned off for every request built here.
        requestBuilder.setProgressiveRenderingEnabled(false);
        // May be null, in which case no resize is requested; it also copies netFormat's size into
        // Config.
        requestBuilder.setResizeOptions(computeResizeOptions());
        requestBuilder.setImageDecodeOptions(
                com.welvavan.image.base.imagepipeline.common.ImageDecodeOptions.newBuilder()
                        .setHighQualityAnimated(this.config.animatedConfig.highQualityAnimated)
                        .setForceStatic(this.config.animatedConfig.forceStatic)
                        .setDecodePreview(this.config.animatedConfig.decodePreview)
                        .setDownsampleEnabled(config.isDownsampleEnabled())
                        .build()
        );

        AbstractDraweeControllerBuilder builder = (AbstractDraweeControllerBuilder) getControllerBuilder();
        ImageRequest imageRequest = requestBuilder.build();

        // Prefetch the image and report the outcome to the prefetch listener
        if (config.prefetch) {
            // Callbacks run on the UI thread through the immediate executor; the listener, which
            // may be null, is told only once the data source reports finished.
            com.welvavan.image.fresco.ImagePipelineProvider.getImagePipeline().prefetch(imageRequest, null).subscribe(new com.welvavan.image.core.datasource.BaseDataSubscriber<Void>() {
                @Override
                public void onProgressUpdate(com.welvavan.image.core.datasource.DataSource<Void> dataSource) {
                    boolean isFinished = dataSource.isFinished();
                    float progress = dataSource.getProgress();

                    if (config.prefetchListener != null && isFinished) {
                        Logger.verbose(TAG, "prefetch preogress recv " + progress);
                        config.prefetchListener.onProgressUpdate(progress);
                    }
                }

                @Override
                public void onFailureImpl(com.welvavan.image.core.datasource.DataSource<Void> dataSource) {
                    boolean isFinished = dataSource.isFinished();

                    if (config.prefetchListener != null && isFinished) {
                        Logger.verbose(TAG, "prefetch failure recv");
                        config.prefetchListener.onFailure();
                    }
                }

                @Override
                public void onNewResultImpl(com.welvavan.image.core.datasource.DataSource<Void> dataSource) {
                    boolean isFinished = dataSource.isFinished();

                    if (config.prefetchListener != null && isFinished) {
                        Logger.verbose(TAG, "prefetch result recv");
                        config.prefetchListener.onSuccess();
                    }
                }
            }, ExecutorFactory.uiThreadImmediateExecutor());
        }


        // The forwarding listener is always set here, never the caller's listener directly.
        builder
                .setImageRequest(imageRequest)
                .setAutoPlayAnimations(this.config.animatedConfig.autoAnimated)
                .setCallerContext(null)
                .setControllerListener(forwardingListener)
                .setOldController(getController());

        // When a thumbnail is set, the actual image switches to lowResolutionScaleType while
        // loading, and forwardingListener switches it back on final image or failure.
        if (hasThumbnailUri()) {
            if (null != this.config.lowResolutionScaleType &&
                    this.config.scaleType != this.config.lowResolutionScaleType) {
                getHierarchy().setActualImageScaleType(ScaleTypeConverter.fromImageViewScaleType(this.config.lowResolutionScaleType));
            }

            // The thumbnail request uses its own rotation and resize options from Config, with no
            // postprocessor or decode options.
            ImageRequest backupRequest = ImageRequestBuilder
                    .newBuilderWithSource(this.thumbnailUri)
                    .setImageOptions(this.config.thumbRotateOptions)
                    .setResizeOptions(this.config.getThumbResizeOptions())
                    .build();
            builder.setLowResImageRequest(backupRequest);
        }
        setController(builder.build());
    }

    /**
     * Sets the placeholder only if the id differs from the stored one; see updatePlaceholderResId.
     */
    public PaintView setPlaceholderResId(int placeholderResId) {
        return updatePlaceholderResId(placeholderResId, false);
    }

    /**
     * Same rule as updateErrorResId: positive ids only, applied when changed or when override is
     * true.
     */
    public PaintView updatePlaceholderResId(int placeholderResId, boolean override) {
        if (placeholderResId > 0 && (this.config.placeHolder != placeholderResId || override)) {
            this.config.placeHolder = placeholderResId;
            getHierarchy().setPlaceholderImage(this.config.placeHolder,
                        ScaleTypeConverter.fromImageViewScaleType(getScaleType()));
        }
        return returnThis();
    }

    /**
     * Enables prefetch with no listener, so prefetch results are not reported.
     */
    public PaintView prefetch() {
        return prefetchWithListener(null);
    }

    public PaintView prefetchWithListener(ImageLoadCallback callback) {
        this.config.prefetch = true;
        this.config.prefetchListener = callback;
        return returnThis();
    }

    /**
     * Sets all four corners to the same radius and turns off circle mode.
     */
    public PaintView setRadius(float radius) {
        RoundingParams roundingParams = getHierarchy().getRoundingParams();
        if (roundingParams == null) {
            roundingParams = RoundingParams.fromCornersRadii(0F, 0F, 0F, 0F).setRoundingMethod(RoundingParams.RoundingMethod.BITMAP_ONLY);
            getHierarchy().setRoundingParams(roundingParams);
            updatePlaceholderResId(this.config.placeHolder, true);
            updateErrorResId(this.config.errorHolder, true);
        }
        roundingParams.setRoundAsCircle(false);
        roundingParams.setCornersRadii(radius, radius, radius, radius);
        return returnThis();
    }

    /**
     * An id with no dimension resource leaves the view unchanged instead of throwing.
     */
    public PaintView setRadiusResId(@DimenRes int radiusResId) {
        float radius;
        try {
            radius = getResources().getDimension(radiusResId);
        } catch (Resources.NotFoundException e) {
            return returnThis();
        }
        return setRadius(radius);
    }

    /**
     * The stored size takes precedence over the view's own size in computeResizeOptions.
     */
    public PaintView setResizeOptions(int width, int height) {
        config.setResizeOptions(width, height);
        return returnThis();
    }

    /**
     * Only updates Config's resize options; unlike setImageUriAndFormat it changes neither the URI
     * nor netFormat.
     */
    public PaintView setNetFormat(Config.NetFormat format) {
        config.setResizeOptions(format);

        return returnThis();
    }

    public PaintView setResizeOptionsRes(@DimenRes int widthId, @DimenRes int heightId) {
        // Reads through the application context; getDimensionPixelSize rounds the dimension to
        // whole pixels.
        int width = AppContext.getInstance().getContext().getResources().getDimensionPixelSize(widthId);
        int height = AppContext.getInstance().getContext().getResources().getDimensionPixelSize(heightId);

        config.setResizeOptions(width, height);
        return returnThis();
    }

    public PaintView setResizeOptionsDp(int widthDp, int heightDp) {
        // Converts both dp values to pixels with DisplayUtils.dipToPx on the application context.
        int width = DisplayUtils.dipToPx(AppContext.getInstance().getContext(), widthDp);
        int height = DisplayUtils.dipToPx(AppContext.getInstance().getContext(), heightDp);

        config.setResizeOptions(width, height);
        return returnThis();
    }

    public PaintView setRotateOptions(ImageOptions rotateOptions) {
        config.rotateOptions = rotateOptions;
        return returnThis();
    }

    /**
     * 设置缩放类型
     *
     * @param scaleType 类型
     */
    public PaintView applyScaleType(ImageView.ScaleType scaleType) {
        // Does nothing when the type matches the stored one; otherwise it updates the hierarchy
        // and reapplies the placeholder and error images.
        if (this.config.scaleType != scaleType) {
            this.config.scaleType = scaleType;
            getHierarchy().setActualImageScaleType(ScaleTypeConverter.fromImageViewScaleType(this.config.scaleType));

            updatePlaceholderResId(this.config.placeHolder, true);
            updateErrorResId(this.config.errorHolder, true);
        }
        return returnThis();
    }

    /**
     * Same as setPlaceholderResId, without the chained return value.
     */
    public void setPlaceholder(int resId) {
        setPlaceholderResId(resId);
    }

    @Deprecated
    public void setImageUrl(String url) {
        setImageUri(UriUtils.parse(url));
        loadImage();
    }

    /**
     * Used only while a thumbnail is loading; null keeps the normal scale type.
     */
    public PaintView setLowResolutionScaleType(ImageView.ScaleType scaleType) {
        config.lowResolutionScaleType = scaleType;
        return returnThis();
    }

    /**
     * Takes effect on the next loadImage; a null URI turns off the low-res request.
     */
    public PaintView setThumbnailUri(Uri thumbUrl) {
        thumbnailUri = thumbUrl;
        return returnThis();
    }

    /**
     * Passes a null format, which also clears any netFormat stored earlier, though resize options
     * already in Config stay.
     */
    public PaintView setImageUri(Uri uri) {
        return setImageUriAndFormat(uri, null);
    }

    /**
     * With both uri and format non-null, a size suffix is added: "img/a.png" with 300x200 becomes
     * "img/a.png_300x200.jpeg", and the resize options are set to 300x200. With either one null,
     * the URI is stored as given.
     */
    public PaintView setImageUriAndFormat(Uri uri, Config.NetFormat format) {
        if (format != null && uri != null) {
            // Append the requested size to the image address
            uri = Uri.parse(String.format(Locale.US,
                "%s_%dx%d.jpeg", uri.toString(), format.width, format.height));
            setResizeOptions(format.width, format.height);
        }

        this.imageUri = uri;
        this.netFormat = format;

        return returnThis();
    }

    /**
     * Starts the current controller's animatable only if it exists and is not already running.
     */
    public void startAnimation() {
        Animatable animatable = getController().getAnimatable();
        if (null != animatable) {
            if (!animatable.isRunning()) {
                animatable.start();
            }
        }
    }

    /**
     * Stops the current controller's animatable only if it exists and is running.
     */
    public void stopAnimation() {
        Animatable animatable = getController().getAnimatable();
        if (null != animatable) {
            if (animatable.isRunning()) {
                animatable.stop();
            }
        }
    }

    /**
     * The bitmap is always stored; before setup it also goes to ImageView, after setup only to the
     * hierarchy.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        this.currentDrawable = new BitmapDrawable(bm);

        if (!this.initialized) {
            super.setImageBitmap(bm);
            return;
        }

        applyCurrentDrawable();
    }

    /**
     * Same split as setImageBitmap: ImageView before setup, hierarchy after.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        this.currentDrawable = drawable;

        if (!this.initialized) {
            super.setImageDrawable(drawable);
            return;
        }

        applyCurrentDrawable();
    }

    @Override
    public void setImageResource(int resId) {
        // Loads the drawable from the view's resources before deciding the path, so an unknown id
        // fails here in both cases.
        this.currentDrawable = getResources().getDrawable(resId);

        if (!this.initialized) {
            super.setImageResource(resId);
            return;
        }

        applyCurrentDrawable();
    }

    /**
     * Before setup the type goes to ImageView unchanged. After setup ImageView is fixed to
     * FIT_CENTER and the requested type goes to the hierarchy; with no hierarchy the call does
     * nothing.
     */
    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        if (!initialized) {
            super.setScaleType(scaleType);
            return;
        }

        if (getHierarchy() != null) {
            super.setScaleType(ImageView.ScaleType.FIT_CENTER);
            applyScaleType(scaleType);
        }
    }

    /**
     * Rotation options for the thumbnail request only; the main request uses setRotateOptions.
     */
    public PaintView setThumbRotateOptions(ImageOptions options) {
        config.thumbRotateOptions = options;
        return returnThis();
    }

    /**
     * Creates zero-radius BITMAP_ONLY rounding first if none exists, then turns off circle mode.
     */
    public PaintView setTopLeftRadius(float topLeften) {
        RoundingParams roundingParams = getHierarchy().getRoundingParams();
        if (roundingParams == null) {
            roundingParams = RoundingParams.fromCornersRadii(0F, 0F, 0F, 0F).setRoundingMethod(RoundingParams.RoundingMethod.BITMAP_ONLY);
            getHierarchy().setRoundingParams(roundingParams);
            updatePlaceholderResId(this.config.placeHolder, true);
            updateErrorResId(this.config.errorHolder, true);
        }
        roundingParams.setRoundAsCircle(false);
        // The first argument takes the new radius; the rest are read back from getCornersRadii() at indices 2, 4
        // and 6.
        roundingParams.setCornersRadii(topLeften,
            roundingParams.getCornersRadii()[2],
            roundingParams.getCornersRadii()[4],
            roundingParams.getCornersRadii()[6]);
        return returnThis();
    }

    /**
     * Same setup as the other corner setters: default rounding if missing, circle mode off.
     */
    public PaintView setTopRightRadius(float topRight) {
        RoundingParams roundingParams = getHierarchy().getRoundingParams();
        if (roundingParams == null) {
            roundingParams = RoundingParams.fromCornersRadii(0F, 0F, 0F, 0F).setRoundingMethod(RoundingParams.RoundingMethod.BITMAP_ONLY);
            getHierarchy().setRoundingParams(roundingParams);
            updatePlaceholderResId(this.config.placeHolder, true);
            updateErrorResId(this.config.errorHolder, true);
        }
        roundingParams.setRoundAsCircle(false);
        // The second argument takes the new radius; the others are read back from getCornersRadii().
        roundingParams.setCornersRadii(roundingParams.getCornersRadii()[0],
                topRight,
            roundingParams.getCornersRadii()[4],
            roundingParams.getCornersRadii()[6]);
        return returnThis();
    }

    @Deprecated
    private PaintView setGaussianBlur(float scale, int radius) {
        // The radius must lie between 1 and 25 inclusive to pass the Preconditions checks; a
        // radius of 0 or 30 is rejected before Config changes.
        Preconditions.checkArgument(radius > 0);
        Preconditions.checkArgument(radius <= 25);
        this.config.mGaussianBlur = new Config.GaussianBlur(scale, radius);
        return returnThis();
    }
}
