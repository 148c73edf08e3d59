package com.welvavan.widget.photoView.preview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.welvavan.widget.photoView.PhotoView;

/**
 * The picture of a preview page: a {@link PhotoView} that reports its drawable and knows whether
 * it is the first or last page, whose outer edge keeps its drags instead of passing them to the
 * pager.
 */
public class PhotoViewTransition extends PhotoView {

    private PreviewListener previewListener;
    private OnDrawableSetListener onDrawableSetListener;
    private boolean firstPage;
    private boolean lastPage;

    public PhotoViewTransition(Context context) {
        super(context);
    }

    public PhotoViewTransition(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoViewTransition(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPreviewListener(PreviewListener listener) {
        this.previewListener = listener;
    }

    public void setFirstPage(boolean firstPage) {
        this.firstPage = firstPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    public void setOnDrawableSetListener(OnDrawableSetListener listener) {
        this.onDrawableSetListener = listener;
    }

    /**
     * Shows a long picture at this scale of its height; see {@link #setFixedHeight(float)}.
     */
    public void setLongImageScale(float scale) {
        setFixedHeight(scale);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (onDrawableSetListener != null) {
            onDrawableSetListener.onDrawableSet(drawable);
        }
    }

    @Override
    public boolean dispatchTouchEvent(android.view.MotionEvent event) {
        // Until the opening transition ends the page takes no touches.
        if (previewListener != null && !previewListener.isTransitionFinished()) {
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * A horizontal overscroll past the first page's left or the last page's right has no page to
     * go to, so the picture keeps it.
     */
    @Override
    protected boolean keepsEdgeDrag(float dx) {
        return (firstPage && dx > 0) || (lastPage && dx < 0);
    }

    public interface OnDrawableSetListener {
        void onDrawableSet(Drawable drawable);
    }
}
