package com.welvavan.widget.subscaleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.welvavan.widget.photoView.PhotoViewAttacher;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows a very large picture (a long screenshot): it is decoded off the main thread at the largest
 * sample size that keeps both sides within a texture's limit, then shown zoomable between the
 * minimum and maximum scale. With the minimum scale type {@link #SCALE_TYPE_START} it fills the
 * width and shows the picture from its top.
 */
public class SubsamplingScaleImageViewDragClose extends ImageView {

    public static final int SCALE_TYPE_CENTER_INSIDE = 1;
    public static final int SCALE_TYPE_CENTER_CROP = 2;
    public static final int SCALE_TYPE_START = 4;

    private static final int MAX_SIDE = 4096;

    private final PhotoViewAttacher attacher;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int minimumScaleType = SCALE_TYPE_CENTER_INSIDE;
    private float minScale = PhotoViewAttacher.DEFAULT_MIN_SCALE;
    private float maxScale = PhotoViewAttacher.DEFAULT_MAX_SCALE;
    private ImageSource source;

    public SubsamplingScaleImageViewDragClose(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageViewDragClose(Context context, AttributeSet attrs) {
        super(context, attrs);
        attacher = new PhotoViewAttacher(this);
    }

    public void setMinimumScaleType(int scaleType) {
        minimumScaleType = scaleType;
        attacher.setScaleType(scaleType == SCALE_TYPE_CENTER_CROP ? ScaleType.CENTER_CROP : ScaleType.FIT_CENTER);
        fitStart();
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
        applyScales();
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
        applyScales();
    }

    private void applyScales() {
        if (minScale <= maxScale) {
            attacher.setScaleLevels(minScale, (minScale + maxScale) / 2, maxScale);
        }
    }

    /**
     * Decodes the picture in the background and shows it when done.
     */
    public void setImage(final ImageSource imageSource) {
        source = imageSource;
        final Context context = getContext().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(context, imageSource);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (source == imageSource && bitmap != null) {
                            setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }, "SubsamplingDecode").start();
    }

    private static Bitmap decode(Context context, ImageSource imageSource) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(imageSource.uri);
            if (in == null) {
                return null;
            }
            try {
                BitmapFactory.decodeStream(in, null, bounds);
            } finally {
                in.close();
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (bounds.outWidth / options.inSampleSize > MAX_SIDE || bounds.outHeight / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            in = context.getContentResolver().openInputStream(imageSource.uri);
            if (in == null) {
                return null;
            }
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (IOException | OutOfMemoryError | SecurityException e) {
            return null;
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if (attacher != null) {
            attacher.update();
            fitStart();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitStart();
    }

    private void fitStart() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (minimumScaleType != SCALE_TYPE_START || getDrawable() == null || width <= 0
                || getDrawable().getIntrinsicWidth() <= 0) {
            attacher.setFixedHeight(0);
            return;
        }
        attacher.setFixedHeight((float) getDrawable().getIntrinsicHeight() * width / getDrawable().getIntrinsicWidth());
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        attacher.setOnClickListener(listener);
    }
}
