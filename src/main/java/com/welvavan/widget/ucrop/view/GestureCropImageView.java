package com.welvavan.widget.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PipelineView;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.widget.ucrop.model.ExifInfo;

import java.io.File;

/**
 * The picture under the crop frame. It always covers the frame: pinch scales it, a drag moves
 * it, a double tap zooms in and two fingers turning rotate it (each may be turned off), and after
 * each gesture it is pushed back to cover the frame. {@link #getCroppedBitmap()} cuts the part
 * inside the frame at the picture's own resolution.
 */
public class GestureCropImageView extends PipelineView {

    private static final float MAX_SCALE_MULTIPLIER = 10f;
    private static final int MAX_OUTPUT_SIDE = 4096;

    private final Matrix currentMatrix = new Matrix();
    private final RectF cropRect = new RectF();
    private final float[] values = new float[9];
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private CropBoundsChangeListener cropBoundsChangeListener;
    private ExifInfo exifInfo;
    private float targetAspectRatio;
    private boolean scaleEnabled = true;
    private boolean rotateEnabled = true;
    private boolean dragEnabled = true;
    private boolean gestureEnabled = true;
    private float lastAngle = Float.NaN;
    private float minScale;

    public GestureCropImageView(Context context) {
        this(context, null);
    }

    public GestureCropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureCropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                postScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (dragEnabled) {
                    currentMatrix.postTranslate(-distanceX, -distanceY);
                    setImageMatrix(currentMatrix);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (scaleEnabled) {
                    postScale(2f, e.getX(), e.getY());
                    wrapCropBounds();
                }
                return true;
            }
        }, null, true);
    }

    void setCropBoundsChangeListener(CropBoundsChangeListener listener) {
        cropBoundsChangeListener = listener;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setRotateEnabled(boolean enabled) {
        rotateEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /**
     * Turns all gestures on or off together.
     */
    public void setGestureEnabled(boolean enabled) {
        gestureEnabled = enabled;
    }

    /**
     * Width / height of the crop frame; 0 takes the picture's own.
     */
    public void setTargetAspectRatio(float ratio) {
        targetAspectRatio = ratio;
        notifyAspectRatio();
    }

    /**
     * Loads the picture at input; the caller writes the crop to output itself.
     */
    public void setImageUri(Uri input, Uri output) {
        setImageUri(input, Config.defaultConfig(), null);
    }

    /**
     * Turns the picture as its EXIF says and, when none is shown yet, loads it from inputPath;
     * the caller writes the crop to outputPath itself.
     */
    public void setImageInfo(ExifInfo exifInfo, String inputPath, String outputPath) {
        this.exifInfo = exifInfo;
        if (getDrawable() == null && inputPath != null) {
            setImageUri(UriUtils.fromFile(new File(inputPath)), Config.defaultConfig(), null);
        } else {
            notifyAspectRatio();
            setupInitialImagePosition();
        }
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // The picture is placed by this view's own matrix.
        super.setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (currentMatrix != null) {
            notifyAspectRatio();
            setupInitialImagePosition();
        }
    }

    void setCropRect(RectF rect) {
        boolean first = cropRect.isEmpty();
        cropRect.set(rect);
        // the frame is in the overlay's place; the picture is drawn inside this view's padding
        cropRect.offset(-getPaddingLeft(), -getPaddingTop());
        // a changed frame keeps the picture where it is, moved or scaled only as far as it must to cover it
        if (first) {
            setupInitialImagePosition();
        } else {
            wrapCropBounds();
        }
    }

    private int exifDegrees() {
        return exifInfo == null ? 0 : exifInfo.getExifDegrees();
    }

    private float imageAspectRatio() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return 0;
        }
        float ratio = (float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
        return exifDegrees() % 180 == 0 ? ratio : 1 / ratio;
    }

    private void notifyAspectRatio() {
        float ratio = targetAspectRatio > 0 ? targetAspectRatio : imageAspectRatio();
        if (cropBoundsChangeListener != null && ratio > 0) {
            cropBoundsChangeListener.onCropAspectRatioChanged(ratio);
        }
    }

    /**
     * Turns the picture by its EXIF and scales it to cover the crop frame, centred on it.
     */
    private void setupInitialImagePosition() {
        Drawable drawable = getDrawable();
        if (drawable == null || cropRect.isEmpty() || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        currentMatrix.reset();
        currentMatrix.postTranslate(-drawable.getIntrinsicWidth() / 2f, -drawable.getIntrinsicHeight() / 2f);
        if (exifInfo != null && exifInfo.getExifTranslation() == -1) {
            currentMatrix.postScale(-1, 1);
        }
        currentMatrix.postRotate(exifDegrees());
        RectF bounds = imageRect();
        minScale = Math.max(cropRect.width() / bounds.width(), cropRect.height() / bounds.height());
        currentMatrix.postScale(minScale, minScale);
        currentMatrix.postTranslate(cropRect.centerX(), cropRect.centerY());
        setImageMatrix(currentMatrix);
    }

    private RectF imageRect() {
        Drawable drawable = getDrawable();
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        currentMatrix.mapRect(rect);
        return rect;
    }

    private float currentScale() {
        currentMatrix.getValues(values);
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    private void postScale(float factor, float focusX, float focusY) {
        if (!scaleEnabled) {
            return;
        }
        float scale = currentScale();
        float target = Math.max(minScale, Math.min(scale * factor, minScale * MAX_SCALE_MULTIPLIER));
        currentMatrix.postScale(target / scale, target / scale, focusX, focusY);
        setImageMatrix(currentMatrix);
    }

    /**
     * Scales the picture up and moves it until it covers the crop frame again.
     */
    private void wrapCropBounds() {
        if (getDrawable() == null || cropRect.isEmpty()) {
            return;
        }
        RectF rect = imageRect();
        float scale = Math.max(cropRect.width() / rect.width(), cropRect.height() / rect.height());
        if (scale > 1f) {
            currentMatrix.postScale(scale, scale, cropRect.centerX(), cropRect.centerY());
            rect = imageRect();
        }
        float dx = 0;
        float dy = 0;
        if (rect.left > cropRect.left) {
            dx = cropRect.left - rect.left;
        } else if (rect.right < cropRect.right) {
            dx = cropRect.right - rect.right;
        }
        if (rect.top > cropRect.top) {
            dy = cropRect.top - rect.top;
        } else if (rect.bottom < cropRect.bottom) {
            dy = cropRect.bottom - rect.bottom;
        }
        currentMatrix.postTranslate(dx, dy);
        setImageMatrix(currentMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!gestureEnabled || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        if (getParent() != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        gestureDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        if (rotateEnabled && event.getPointerCount() == 2) {
            float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
            if (!Float.isNaN(lastAngle)) {
                currentMatrix.postRotate(angle - lastAngle, (event.getX(0) + event.getX(1)) / 2,
                        (event.getY(0) + event.getY(1)) / 2);
                setImageMatrix(currentMatrix);
            }
            lastAngle = angle;
        } else {
            lastAngle = Float.NaN;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            wrapCropBounds();
        }
        return true;
    }

    /**
     * The part of the picture inside the crop frame, at the picture's resolution; null before a
     * picture or a frame is there.
     */
    public Bitmap getCroppedBitmap() {
        Drawable drawable = getDrawable();
        if (drawable == null || cropRect.isEmpty()) {
            return null;
        }
        float scale = currentScale();
        float outScale = 1 / scale;
        float longest = Math.max(cropRect.width(), cropRect.height()) * outScale;
        if (longest > MAX_OUTPUT_SIDE) {
            outScale *= MAX_OUTPUT_SIDE / longest;
        }
        int width = Math.max(1, Math.round(cropRect.width() * outScale));
        int height = Math.max(1, Math.round(cropRect.height() * outScale));
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Matrix matrix = new Matrix(currentMatrix);
        matrix.postTranslate(-cropRect.left, -cropRect.top);
        matrix.postScale(outScale, outScale);
        canvas.concat(matrix);
        drawable.draw(canvas);
        return result;
    }

    /**
     * Hears the aspect ratio the crop frame should take.
     */
    interface CropBoundsChangeListener {
        void onCropAspectRatioChanged(float cropRatio);
    }
}
