package com.welvavan.framework.base.widget.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.welvavan.framework.base.utils.BitmapUtils;
import com.welvavan.framework.base.utils.ImageRotationUtils;
import com.welvavan.framework.base.widget.cropimage.cropwindow.edge.CropEdges;
import com.welvavan.framework.base.widget.cropimage.cropwindow.edge.MyEdge;
import com.welvavan.framework.base.widget.cropimage.util.CropMath;

/**
 * Shows a picture (fit in the view) with a crop window over it. The window is dragged by its
 * corners, its sides or its inside, stays on the picture, is at least minCropWidth wide and keeps
 * the aspect ratio when that is fixed. getCroppedBitmap cuts the window out of the picture at the
 * picture's own resolution.
 */
public class CropImageView extends ImageView {

    private static final int MAX_DECODE_SIDE = 2048;

    private final CropEdges edges = new CropEdges();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float touchRadius;

    private Bitmap bitmap;
    private boolean fixedAspectRatio;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private int minCropWidth;
    private boolean resetWindow = true;

    /** Which parts the current drag moves. */
    private boolean dragLeft, dragTop, dragRight, dragBottom, dragMove;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        minCropWidth = (int) (40 * density);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.WHITE);
        shadePaint.setColor(0xAA000000);
        handlePaint.setColor(Color.WHITE);
        setScaleType(ScaleType.FIT_CENTER);
    }

    // ---- image

    @Override
    public void setImageBitmap(Bitmap bm) {
        setImageBitmap(bm, null, true);
    }

    /**
     * Shows the picture; the crop window starts over the given part of the view (or the whole
     * picture) when resetCropWindow is set, else keeps its place.
     */
    public void setImageBitmap(Bitmap bm, RectF cropWindow, boolean resetCropWindow) {
        this.bitmap = bm;
        super.setImageBitmap(bm);
        if (resetCropWindow || cropWindow != null) {
            resetWindow = true;
            if (cropWindow != null) {
                edges.getLeft().setPosition(cropWindow.left);
                edges.getTop().setPosition(cropWindow.top);
                edges.getRight().setPosition(cropWindow.right);
                edges.getBottom().setPosition(cropWindow.bottom);
                resetWindow = false;
            }
        }
        requestLayout();
        invalidate();
    }

    /**
     * Loads the picture file (upright, at most 2048 pixels on its longer side).
     */
    public void loadImagePath(String path, boolean resetCropWindow) {
        Bitmap bm = BitmapUtils.decodeFile(path);
        if (bm != null) {
            int longest = Math.max(bm.getWidth(), bm.getHeight());
            if (longest > MAX_DECODE_SIDE) {
                bm = ImageRotationUtils.resizeBitmap(bm, MAX_DECODE_SIDE, MAX_DECODE_SIDE);
            }
            int degrees = ImageRotationUtils.readRotationDegrees(path);
            if (degrees != 0) {
                Matrix m = new Matrix();
                m.postRotate(degrees);
                bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
            }
        }
        setImageBitmap(bm, null, resetCropWindow);
    }

    public void setImagePath(String path) {
        loadImagePath(path, true);
    }

    public void loadImage(String path) {
        loadImagePath(path, true);
    }

    public boolean isImageSet() {
        return bitmap != null;
    }

    // ---- window settings

    public void setFixedAspectRatio(boolean fixed) {
        this.fixedAspectRatio = fixed;
        resetWindow = true;
        requestLayout();
        invalidate();
    }

    public void setAspectRatio(int x, int y) {
        if (x > 0 && y > 0) {
            aspectRatioX = x;
            aspectRatioY = y;
        }
        if (fixedAspectRatio) {
            resetWindow = true;
            requestLayout();
            invalidate();
        }
    }

    public void setMinCropWidth(int minCropWidth) {
        this.minCropWidth = minCropWidth;
    }

    private float aspectRatio() {
        return (float) aspectRatioX / aspectRatioY;
    }

    /** Where the picture is drawn in the view. */
    private RectF imageBounds() {
        RectF r = new RectF();
        if (bitmap == null) {
            return r;
        }
        r.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        getImageMatrix().mapRect(r);
        r.offset(getPaddingLeft(), getPaddingTop());
        return r;
    }

    private void initWindow() {
        RectF b = imageBounds();
        if (b.isEmpty()) {
            return;
        }
        float left = b.left, top = b.top, right = b.right, bottom = b.bottom;
        if (fixedAspectRatio) {
            float ratio = aspectRatio();
            if (b.width() / b.height() > ratio) {
                float w = b.height() * ratio;
                left = b.centerX() - w / 2;
                right = left + w;
            } else {
                float h = b.width() / ratio;
                top = b.centerY() - h / 2;
                bottom = top + h;
            }
        }
        edges.getLeft().setPosition(left);
        edges.getTop().setPosition(top);
        edges.getRight().setPosition(right);
        edges.getBottom().setPosition(bottom);
        resetWindow = false;
    }

    // ---- drawing

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        if (resetWindow) {
            initWindow();
        }
        RectF b = imageBounds();
        float l = edges.getLeft().getPosition();
        float t = edges.getTop().getPosition();
        float r = edges.getRight().getPosition();
        float btm = edges.getBottom().getPosition();
        canvas.drawRect(b.left, b.top, b.right, t, shadePaint);
        canvas.drawRect(b.left, btm, b.right, b.bottom, shadePaint);
        canvas.drawRect(b.left, t, l, btm, shadePaint);
        canvas.drawRect(r, t, b.right, btm, shadePaint);
        canvas.drawRect(l, t, r, btm, borderPaint);
        float h = touchRadius / 3;
        canvas.drawCircle(l, t, h, handlePaint);
        canvas.drawCircle(r, t, h, handlePaint);
        canvas.drawCircle(l, btm, h, handlePaint);
        canvas.drawCircle(r, btm, h, handlePaint);
    }

    // ---- touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pickHandle(x, y);
                lastX = x;
                lastY = y;
                if (dragLeft || dragTop || dragRight || dragBottom || dragMove) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                drag(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragLeft = dragTop = dragRight = dragBottom = dragMove = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return true;
        }
    }

    private void pickHandle(float x, float y) {
        float l = edges.getLeft().getPosition();
        float t = edges.getTop().getPosition();
        float r = edges.getRight().getPosition();
        float b = edges.getBottom().getPosition();
        boolean nearL = Math.abs(x - l) < touchRadius, nearR = Math.abs(x - r) < touchRadius;
        boolean nearT = Math.abs(y - t) < touchRadius, nearB = Math.abs(y - b) < touchRadius;
        boolean insideX = x > l - touchRadius && x < r + touchRadius;
        boolean insideY = y > t - touchRadius && y < b + touchRadius;
        dragLeft = nearL && insideY;
        dragRight = nearR && insideY && !dragLeft;
        dragTop = nearT && insideX;
        dragBottom = nearB && insideX && !dragTop;
        dragMove = !(dragLeft || dragRight || dragTop || dragBottom) && x > l && x < r && y > t && y < b;
    }

    private void drag(float dx, float dy) {
        RectF bounds = imageBounds();
        MyEdge left = edges.getLeft(), top = edges.getTop(), right = edges.getRight(), bottom = edges.getBottom();
        if (dragMove) {
            dx = Math.max(bounds.left - left.getPosition(), Math.min(dx, bounds.right - right.getPosition()));
            dy = Math.max(bounds.top - top.getPosition(), Math.min(dy, bounds.bottom - bottom.getPosition()));
            left.offset(dx);
            right.offset(dx);
            top.offset(dy);
            bottom.offset(dy);
            return;
        }
        float minW = Math.min(minCropWidth, bounds.width());
        float minH = fixedAspectRatio ? minW / aspectRatio() : Math.min(minCropWidth, bounds.height());
        if (dragLeft) {
            left.setPosition(clamp(left.getPosition() + dx, bounds.left, right.getPosition() - minW));
        }
        if (dragRight) {
            right.setPosition(clamp(right.getPosition() + dx, left.getPosition() + minW, bounds.right));
        }
        if (dragTop) {
            top.setPosition(clamp(top.getPosition() + dy, bounds.top, bottom.getPosition() - minH));
        }
        if (dragBottom) {
            bottom.setPosition(clamp(bottom.getPosition() + dy, top.getPosition() + minH, bounds.bottom));
        }
        if (fixedAspectRatio) {
            keepAspectRatio(bounds);
        }
    }

    /**
     * After a drag, moves the dependent side so the window has the aspect ratio again, shrinking
     * the window when that side would leave the picture.
     */
    private void keepAspectRatio(RectF bounds) {
        float ratio = aspectRatio();
        MyEdge left = edges.getLeft(), top = edges.getTop(), right = edges.getRight(), bottom = edges.getBottom();
        if (dragLeft || dragRight) {
            // the width leads: the bottom (or the top, when dragging it) follows
            if (dragTop) {
                top.setPosition(CropMath.calculateTop(left.getPosition(), right.getPosition(), bottom.getPosition(), ratio));
            } else {
                bottom.setPosition(CropMath.calculateBottom(left.getPosition(), top.getPosition(), right.getPosition(), ratio));
            }
        } else {
            right.setPosition(CropMath.calculateRight(left.getPosition(), top.getPosition(), bottom.getPosition(), ratio));
        }
        if (bottom.getPosition() > bounds.bottom) {
            bottom.setPosition(bounds.bottom);
            if (dragLeft) {
                left.setPosition(right.getPosition() - (bottom.getPosition() - top.getPosition()) * ratio);
            } else {
                right.setPosition(CropMath.calculateRight(left.getPosition(), top.getPosition(), bottom.getPosition(), ratio));
            }
        }
        if (top.getPosition() < bounds.top) {
            top.setPosition(bounds.top);
            right.setPosition(CropMath.calculateRight(left.getPosition(), top.getPosition(), bottom.getPosition(), ratio));
        }
        if (right.getPosition() > bounds.right) {
            right.setPosition(bounds.right);
            bottom.setPosition(CropMath.calculateBottom(left.getPosition(), top.getPosition(), right.getPosition(), ratio));
        }
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }

    // ---- result

    /**
     * The part of the picture inside the crop window, at the picture's resolution; null when no
     * picture is set.
     */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null) {
            return null;
        }
        if (resetWindow) {
            initWindow();
        }
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        RectF window = new RectF(edges.getLeft().getPosition() - getPaddingLeft(),
                edges.getTop().getPosition() - getPaddingTop(),
                edges.getRight().getPosition() - getPaddingLeft(),
                edges.getBottom().getPosition() - getPaddingTop());
        inverse.mapRect(window);
        Rect crop = new Rect(Math.max(0, Math.round(window.left)), Math.max(0, Math.round(window.top)),
                Math.min(bitmap.getWidth(), Math.round(window.right)),
                Math.min(bitmap.getHeight(), Math.round(window.bottom)));
        if (crop.width() <= 0 || crop.height() <= 0) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height());
    }

    public Bitmap getCroppedImage() {
        return getCroppedBitmap();
    }
}
