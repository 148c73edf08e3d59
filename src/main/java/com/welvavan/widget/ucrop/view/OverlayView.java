package com.welvavan.widget.ucrop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop frame over the picture: the area outside it is dimmed, and it can show its border and
 * a 3x3 grid. Its shape follows the target aspect ratio within the padding; with freestyle crop
 * the user resizes it by dragging its corners.
 */
public class OverlayView extends View {

    private static final int GRID_LINES = 2;

    private final RectF cropViewRect = new RectF();
    private final Path cropPath = new Path();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int dimmedColor = Color.argb(0x8c, 0, 0, 0);
    private final float touchThreshold;
    private final float minSize;
    private float targetAspectRatio;
    private boolean showCropFrame = true;
    private boolean showCropGrid = true;
    private boolean freestyleCropEnabled;
    private int currentCorner = -1;
    private float previousX;
    private float previousY;
    private OverlayViewChangeListener changeListener;

    public OverlayView(Context context) {
        this(context, null);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchThreshold = 30 * density;
        minSize = 100 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(0x80FFFFFF);
        gridPaint.setStrokeWidth(framePaint.getStrokeWidth() / 2);
    }

    public RectF getCropViewRect() {
        return cropViewRect;
    }

    void setOverlayViewChangeListener(OverlayViewChangeListener listener) {
        changeListener = listener;
    }

    public void setShowCropFrame(boolean show) {
        showCropFrame = show;
        invalidate();
    }

    public void setShowCropGrid(boolean show) {
        showCropGrid = show;
        invalidate();
    }

    public void setFreestyleCropEnabled(boolean enabled) {
        freestyleCropEnabled = enabled;
    }

    /**
     * Reshapes the frame to width / height = ratio, as large as fits inside the padding.
     */
    public void setTargetAspectRatio(float ratio) {
        targetAspectRatio = ratio;
        setupCropBounds();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            setupCropBounds();
        }
    }

    private void setupCropBounds() {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float cropWidth = width;
        float cropHeight = height;
        if (targetAspectRatio > 0) {
            cropHeight = width / targetAspectRatio;
            if (cropHeight > height) {
                cropHeight = height;
                cropWidth = height * targetAspectRatio;
            }
        }
        float left = getPaddingLeft() + (width - cropWidth) / 2;
        float top = getPaddingTop() + (height - cropHeight) / 2;
        cropViewRect.set(left, top, left + cropWidth, top + cropHeight);
        notifyCropRect();
        invalidate();
    }

    private void notifyCropRect() {
        cropPath.reset();
        cropPath.addRect(cropViewRect, Path.Direction.CW);
        if (changeListener != null) {
            changeListener.onCropRectUpdated(cropViewRect);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cropViewRect.isEmpty()) {
            return;
        }
        canvas.save();
        canvas.clipPath(cropPath, Region.Op.DIFFERENCE);
        canvas.drawColor(dimmedColor);
        canvas.restore();
        if (showCropGrid) {
            for (int i = 1; i <= GRID_LINES; i++) {
                float x = cropViewRect.left + cropViewRect.width() * i / (GRID_LINES + 1);
                float y = cropViewRect.top + cropViewRect.height() * i / (GRID_LINES + 1);
                canvas.drawLine(x, cropViewRect.top, x, cropViewRect.bottom, gridPaint);
                canvas.drawLine(cropViewRect.left, y, cropViewRect.right, y, gridPaint);
            }
        }
        if (showCropFrame) {
            canvas.drawRect(cropViewRect, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!freestyleCropEnabled || cropViewRect.isEmpty()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentCorner = cornerAt(x, y);
                previousX = x;
                previousY = y;
                return currentCorner != -1;
            case MotionEvent.ACTION_MOVE:
                if (currentCorner != -1) {
                    moveCorner(x - previousX, y - previousY);
                    previousX = x;
                    previousY = y;
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                currentCorner = -1;
                return false;
            default:
                return false;
        }
    }

    /**
     * 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left, -1 none.
     */
    private int cornerAt(float x, float y) {
        float[][] corners = {
                {cropViewRect.left, cropViewRect.top}, {cropViewRect.right, cropViewRect.top},
                {cropViewRect.right, cropViewRect.bottom}, {cropViewRect.left, cropViewRect.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.hypot(x - corners[i][0], y - corners[i][1]) < touchThreshold) {
                return i;
            }
        }
        return -1;
    }

    private void moveCorner(float dx, float dy) {
        RectF rect = new RectF(cropViewRect);
        if (currentCorner == 0 || currentCorner == 3) {
            rect.left += dx;
        } else {
            rect.right += dx;
        }
        if (currentCorner == 0 || currentCorner == 1) {
            rect.top += dy;
        } else {
            rect.bottom += dy;
        }
        rect.left = Math.max(rect.left, getPaddingLeft());
        rect.top = Math.max(rect.top, getPaddingTop());
        rect.right = Math.min(rect.right, getWidth() - getPaddingRight());
        rect.bottom = Math.min(rect.bottom, getHeight() - getPaddingBottom());
        if (rect.width() >= minSize && rect.height() >= minSize) {
            cropViewRect.set(rect);
            notifyCropRect();
            invalidate();
        }
    }

    /**
     * Hears the frame change.
     */
    interface OverlayViewChangeListener {
        void onCropRectUpdated(RectF cropRect);
    }
}
