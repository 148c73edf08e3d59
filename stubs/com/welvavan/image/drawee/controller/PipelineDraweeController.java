// Stand-in for an outside image pipeline that no registry serves under these names:
// loads a drawee view's image through the shared pipeline while the view is attached (with the
// low-resolution request, when given, shown until the full image arrives), puts it in the view's
// hierarchy and reports to the listener; detaching releases the request and the image.
package com.welvavan.image.drawee.controller;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.welvavan.framework.base.utils.Supplier;
import com.welvavan.image.base.imagepipeline.image.CloseableImage;
import com.welvavan.image.base.imagepipeline.image.CloseableStaticBitmap;
import com.welvavan.image.core.common.executors.ExecutorFactory;
import com.welvavan.image.core.common.references.CloseableReference;
import com.welvavan.image.core.datasource.DataSource;
import com.welvavan.image.core.datasource.DataSourceSubscriber;
import com.welvavan.image.core.datasource.IncreasingQualityDataSourceSupplier;
import com.welvavan.image.drawee.components.DraweeController;
import com.welvavan.image.drawee.components.RetryManager;
import com.welvavan.image.drawee.drawable.OrientedDrawable;
import com.welvavan.image.drawee.generic.GenericDraweeHierarchy;
import com.welvavan.image.pipeline.core.ImagePipelineFactory;
import com.welvavan.image.pipeline.request.ImageRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class PipelineDraweeController implements DraweeController {

    private static final AtomicLong IDS = new AtomicLong();

    private final String id = String.valueOf(IDS.getAndIncrement());
    private final ImageRequest imageRequest;
    private final ImageRequest lowResImageRequest;
    private final Object callerContext;
    private final boolean autoPlayAnimations;
    private final ControllerListener listener;
    private final RetryManager retryManager = new RetryManager();
    private GenericDraweeHierarchy hierarchy;
    private DataSource<CloseableReference<CloseableImage>> dataSource;
    private CloseableReference<CloseableImage> image;
    private Drawable drawable;
    private boolean submitted;
    private boolean failed;

    public PipelineDraweeController(ImageRequest imageRequest, ImageRequest lowResImageRequest,
            Object callerContext, boolean autoPlayAnimations, ControllerListener listener) {
        this.imageRequest = imageRequest;
        this.lowResImageRequest = lowResImageRequest;
        this.callerContext = callerContext;
        this.autoPlayAnimations = autoPlayAnimations;
        this.listener = listener;
        retryManager.init();
    }

    @Override
    public void setHierarchy(GenericDraweeHierarchy hierarchy) {
        this.hierarchy = hierarchy;
        if (hierarchy != null && drawable != null) {
            hierarchy.setImage(drawable, 1f, true);
        }
    }

    @Override
    public void onAttach() {
        if (!submitted) {
            submit();
        }
    }

    @Override
    public void onDetach() {
        release();
    }

    @Override
    public boolean canRetry() {
        return failed && retryManager.shouldRetryOnTap();
    }

    @Override
    public Animatable getAnimatable() {
        return drawable instanceof Animatable ? (Animatable) drawable : null;
    }

    private void submit() {
        submitted = true;
        failed = false;
        if (listener != null) {
            listener.onSubmit(id, callerContext);
        }
        List<Supplier<DataSource<CloseableReference<CloseableImage>>>> suppliers =
                new ArrayList<Supplier<DataSource<CloseableReference<CloseableImage>>>>(2);
        if (imageRequest != null) {
            suppliers.add(fetch(imageRequest));
        }
        if (lowResImageRequest != null) {
            suppliers.add(fetch(lowResImageRequest));
        }
        if (suppliers.isEmpty()) {
            return;
        }
        final DataSource<CloseableReference<CloseableImage>> source = suppliers.size() == 1
                ? suppliers.get(0).get() : IncreasingQualityDataSourceSupplier.create(suppliers).get();
        dataSource = source;
        final boolean immediate = source.hasResult();
        source.subscribe(new DataSourceSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            protected void onSuccess(DataSource<CloseableReference<CloseableImage>> ds) {
                onNewResult(ds, immediate);
            }

            @Override
            protected void onFailure(DataSource<CloseableReference<CloseableImage>> ds) {
                onFailed(ds, ds.getFailureCause(), true);
            }

            @Override
            protected void onCancellation(DataSource<CloseableReference<CloseableImage>> ds) {
            }

            @Override
            protected void onProgressUpdate(DataSource<CloseableReference<CloseableImage>> ds) {
                if (ds == dataSource && !ds.isFinished() && listener != null) {
                    listener.onProgress(id, ds.getProgress());
                }
            }
        }, ExecutorFactory.uiThreadImmediateExecutor());
    }

    private Supplier<DataSource<CloseableReference<CloseableImage>>> fetch(final ImageRequest request) {
        return new Supplier<DataSource<CloseableReference<CloseableImage>>>() {
            @Override
            public DataSource<CloseableReference<CloseableImage>> get() {
                return ImagePipelineFactory.getInstance().getImagePipeline().fetchDecodedImage(request, callerContext);
            }
        };
    }

    private void onNewResult(DataSource<CloseableReference<CloseableImage>> ds, boolean immediate) {
        if (ds != dataSource) {
            ds.close();
            return;
        }
        boolean finished = ds.isFinished();
        CloseableReference<CloseableImage> result = ds.getResult();
        if (result == null) {
            if (finished) {
                onFailed(ds, new NullPointerException("no image for " + imageRequest), true);
            }
            return;
        }
        Drawable newDrawable;
        try {
            newDrawable = createDrawable(result.get());
        } catch (RuntimeException e) {
            result.close();
            onFailed(ds, e, finished);
            return;
        }
        CloseableReference<CloseableImage> previous = image;
        image = result;
        drawable = newDrawable;
        if (autoPlayAnimations && newDrawable instanceof Animatable) {
            ((Animatable) newDrawable).start();
        }
        if (hierarchy != null) {
            hierarchy.setImage(newDrawable, finished ? 1f : ds.getProgress(), immediate);
        }
        if (finished) {
            dataSource = null;
            ds.close();
            if (listener != null) {
                listener.onFinalImageSet(id, result.get(), getAnimatable());
            }
        } else if (listener != null) {
            listener.onIntermediateImageSet(id, result.get());
        }
        CloseableReference.closeSafely(previous);
    }

    private void onFailed(DataSource<CloseableReference<CloseableImage>> ds, Throwable throwable, boolean finished) {
        if (ds != dataSource) {
            ds.close();
            return;
        }
        if (!finished) {
            if (listener != null) {
                listener.onIntermediateImageFailed(id, throwable);
            }
            return;
        }
        dataSource = null;
        failed = true;
        ds.close();
        if (hierarchy != null && drawable == null) {
            hierarchy.setFailure(throwable);
        }
        if (listener != null) {
            listener.onFailure(id, throwable);
        }
    }

    private Drawable createDrawable(CloseableImage closeableImage) {
        if (closeableImage instanceof CloseableStaticBitmap) {
            CloseableStaticBitmap bitmap = (CloseableStaticBitmap) closeableImage;
            Drawable result = new BitmapDrawable(hierarchy != null ? hierarchy.getResources() : null,
                    bitmap.getUnderlyingBitmap());
            int angle = bitmap.getRotationAngle();
            return angle == 0 || angle == -1 ? result : new OrientedDrawable(result, angle);
        }
        throw new UnsupportedOperationException("Unrecognized image class: " + closeableImage);
    }

    private void release() {
        boolean wasSubmitted = submitted;
        submitted = false;
        if (dataSource != null) {
            dataSource.close();
            dataSource = null;
        }
        if (hierarchy != null) {
            hierarchy.reset();
        }
        drawable = null;
        CloseableReference.closeSafely(image);
        image = null;
        if (wasSubmitted && listener != null) {
            listener.onRelease(id);
        }
    }
}
