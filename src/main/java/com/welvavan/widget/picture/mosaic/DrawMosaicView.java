package com.welvavan.widget.picture.mosaic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Paints a mosaic over a picture with the finger: the picture is shown fitted in the view, and
 * where a stroke passes (as wide as the brush, in picture pixels) the mosaic picture shows
 * through. Strokes can be undone one by one. A touch that stays still is a tap; the listener
 * hears each touch start and end, and when it turns into a stroke.
 */
public class DrawMosaicView extends View {

    private final List<Path> strokes = new ArrayList<>();
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mosaicPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Matrix drawMatrix = new Matrix();
    private final Matrix inverseMatrix = new Matrix();
    private final float[] point = new float[2];
    private final int touchSlop;
    private Bitmap sourceBitmap;
    private Bitmap mosaicBitmap;
    private MosaicTouchListener touchListener;
    private Path currentStroke;
    private float downX;
    private float downY;

    public DrawMosaicView(Context context) {
        this(context, null);
    }

    public DrawMosaicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeWidth(30);
        mosaicPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    public void setTouchListener(MosaicTouchListener listener) {
        touchListener = listener;
    }

    public int getViewWidth() {
        return getWidth();
    }

    public void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
        strokes.clear();
        invalidate();
    }

    public void setMosaicBitmap(Bitmap bitmap) {
        mosaicBitmap = bitmap;
        invalidate();
    }

    /**
     * The brush width in picture pixels.
     */
    public void setMosaicBrushWidth(int width) {
        strokePaint.setStrokeWidth(width);
    }

    /**
     * Removes the last stroke; returns whether strokes remain.
     */
    public boolean undo() {
        if (!strokes.isEmpty()) {
            strokes.remove(strokes.size() - 1);
            invalidate();
        }
        return !strokes.isEmpty();
    }

    public boolean hasMosaic() {
        return !strokes.isEmpty();
    }

    /**
     * Drops the strokes and the mosaic picture.
     */
    public void reset() {
        strokes.clear();
        currentStroke = null;
        mosaicBitmap = null;
        invalidate();
    }

    /**
     * The picture with the mosaic painted in, at the picture's size; null without a picture.
     */
    public Bitmap getMosaicBitmap() {
        if (sourceBitmap == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(sourceBitmap, 0, 0, null);
        drawMosaic(canvas);
        return result;
    }

    private void drawMosaic(Canvas canvas) {
        if (mosaicBitmap == null || strokes.isEmpty()) {
            return;
        }
        int layer = canvas.saveLayer(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), null);
        for (Path stroke : strokes) {
            canvas.drawPath(stroke, strokePaint);
        }
        canvas.drawBitmap(mosaicBitmap, 0, 0, mosaicPaint);
        canvas.restoreToCount(layer);
    }

    private void updateMatrix() {
        drawMatrix.reset();
        if (sourceBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        drawMatrix.setRectToRect(new RectF(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        drawMatrix.invert(inverseMatrix);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (sourceBitmap == null) {
            return;
        }
        updateMatrix();
        canvas.save();
        canvas.concat(drawMatrix);
        canvas.drawBitmap(sourceBitmap, 0, 0, null);
        drawMosaic(canvas);
        canvas.restore();
    }

    private float[] toBitmap(float x, float y) {
        point[0] = x;
        point[1] = y;
        inverseMatrix.mapPoints(point);
        return point;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sourceBitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                updateMatrix();
                downX = event.getX();
                downY = event.getY();
                currentStroke = null;
                if (touchListener != null) {
                    touchListener.start();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentStroke == null) {
                    if (Math.hypot(event.getX() - downX, event.getY() - downY) < touchSlop || mosaicBitmap == null) {
                        return true;
                    }
                    float[] start = toBitmap(downX, downY);
                    currentStroke = new Path();
                    currentStroke.moveTo(start[0], start[1]);
                    strokes.add(currentStroke);
                    if (touchListener != null) {
                        touchListener.longPress();
                    }
                }
                float[] p = toBitmap(event.getX(), event.getY());
                currentStroke.lineTo(p[0], p[1]);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                currentStroke = null;
                if (touchListener != null) {
                    touchListener.end();
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Hears a touch start, its turning into a stroke, and its end.
     */
    public interface MosaicTouchListener {
        void start();

        void end();

        void longPress();
    }
}
