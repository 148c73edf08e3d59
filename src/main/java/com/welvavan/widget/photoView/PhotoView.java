package com.welvavan.widget.photoView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.welvavan.framework.base.image.PipelineView;

/**
 * An image view that loads like {@link PipelineView} and can be zoomed, dragged and flung; see
 * {@link PhotoViewAttacher}. Click and long-click listeners hear taps and long presses on it.
 */
public class PhotoView extends PipelineView {

    private PhotoViewAttacher attacher;
    private ScaleType pendingScaleType;
    private OnClickListener pendingClickListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        attacher = new PhotoViewAttacher(this);
        if (pendingScaleType != null) {
            attacher.setScaleType(pendingScaleType);
            pendingScaleType = null;
        }
        if (pendingClickListener != null) {
            attacher.setOnClickListener(pendingClickListener);
            pendingClickListener = null;
        }
    }

    PhotoViewAttacher getAttacher() {
        return attacher;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (attacher == null) {
            // The ImageView constructor sets a scale type before the attacher exists.
            pendingScaleType = scaleType;
            super.setScaleType(ScaleType.MATRIX);
        } else if (scaleType != ScaleType.MATRIX) {
            attacher.setScaleType(scaleType);
        } else {
            super.setScaleType(scaleType);
        }
    }

    @Override
    public ScaleType getScaleType() {
        return attacher == null ? super.getScaleType() : attacher.getScaleType();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        if (attacher == null) {
            // The View constructor sets a click listener before the attacher exists.
            pendingClickListener = listener;
            return;
        }
        attacher.setOnClickListener(listener);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        attacher.setOnLongClickListener(listener);
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        attacher.setOnPhotoTapListener(listener);
    }

    public void setOnMatrixChangeListener(PhotoViewAttacher.OnMatrixChangedListener listener) {
        attacher.setOnMatrixChangeListener(listener);
    }

    public void setZoomable(boolean zoomable) {
        attacher.setZoomable(zoomable);
    }

    /**
     * The picture shown, as a bitmap at its own size; null while none is shown.
     */
    public Bitmap getDisplayBitmap() {
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Rect bounds = drawable.copyBounds();
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        drawable.setBounds(bounds);
        return bitmap;
    }

    public float getScale() {
        return attacher.getScale();
    }

    public float getMinimumScale() {
        return attacher.getMinimumScale();
    }

    public float getMaximumScale() {
        return attacher.getMaximumScale();
    }

    public void setMaximumScale(float maximumScale) {
        attacher.setMaximumScale(maximumScale);
    }

    public void setScaleLevels(float minimumScale, float mediumScale, float maximumScale) {
        attacher.setScaleLevels(minimumScale, mediumScale, maximumScale);
    }

    /**
     * Shows a long picture scaled to this height, from its top; see
     * {@link PhotoViewAttacher#setFixedHeight(float)}.
     */
    public void setFixedHeight(float height) {
        attacher.setFixedHeight(height);
    }

    public void setDisplayHeight(float height) {
        setFixedHeight(height);
    }

    /**
     * Whether a drag by dx at the picture's edge stays with the picture rather than passing to
     * the parent (a pager).
     */
    protected boolean keepsEdgeDrag(float dx) {
        return false;
    }

    /** Back to the unzoomed picture. */
    public void resetMatrix() {
        attacher.resetMatrix();
    }

    public void resetScale() {
        resetMatrix();
    }
}
