// Stand-in for an outside image pipeline that no registry serves under these names:
// what a drawee view shows: the placeholder until an image is set, the image (faded in, drawn with
// its scale type and colour filter) or the failure image, all clipped to the rounding and framed by
// its border. Its top drawable has no size of its own, so the view sizes it to itself.
package com.welvavan.image.drawee.generic;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.widget.ImageView;

import com.welvavan.image.drawee.drawable.ScaleTypeDrawable;

public class GenericDraweeHierarchy {

    private final Resources resources;
    private final ScaleTypeDrawable placeholderLayer = new ScaleTypeDrawable(null, ImageView.ScaleType.CENTER_INSIDE);
    private final ScaleTypeDrawable actualLayer = new ScaleTypeDrawable(null, ImageView.ScaleType.CENTER_CROP);
    private final ScaleTypeDrawable failureLayer = new ScaleTypeDrawable(null, ImageView.ScaleType.CENTER_INSIDE);
    private final RootDrawable root = new RootDrawable();
    private RoundingParams roundingParams;
    private ColorFilter actualColorFilter;
    private int fadeDuration = 300;
    private long fadeStart = -1;
    private boolean failed;

    GenericDraweeHierarchy(GenericDraweeHierarchyBuilder builder) {
        resources = builder.resources;
        placeholderLayer.setCallback(root);
        actualLayer.setCallback(root);
        failureLayer.setCallback(root);
    }

    public Drawable getTopLevelDrawable() {
        return root;
    }

    public Resources getResources() {
        return resources;
    }

    /** Shows the drawable as the image; it fades in over the fade duration unless immediate. */
    public void setImage(Drawable drawable, float progress, boolean immediate) {
        if (drawable != null && actualColorFilter != null) {
            drawable.setColorFilter(actualColorFilter);
        }
        actualLayer.setCurrent(drawable);
        actualLayer.setAlpha(255);
        failed = false;
        fadeStart = immediate || fadeDuration <= 0 ? -1 : SystemClock.uptimeMillis();
        root.invalidateSelf();
    }

    /** Shows the failure image, if there is one. */
    public void setFailure(Throwable throwable) {
        failed = true;
        root.invalidateSelf();
    }

    /** Back to the placeholder. */
    public void reset() {
        actualLayer.setCurrent(null);
        failed = false;
        fadeStart = -1;
        root.invalidateSelf();
    }

    public RoundingParams getRoundingParams() {
        return roundingParams;
    }

    public void setRoundingParams(RoundingParams params) {
        roundingParams = params;
        root.invalidateSelf();
    }

    public void setActualImageColorFilter(ColorFilter filter) {
        actualColorFilter = filter;
        Drawable actual = actualLayer.getCurrent();
        if (actual != null) {
            actual.setColorFilter(filter);
        }
        root.invalidateSelf();
    }

    public void setFailureImage(int resId, ImageView.ScaleType scaleType) {
        failureLayer.setCurrent(resources.getDrawable(resId));
        failureLayer.setScaleType(scaleType);
    }

    public void setPlaceholderImage(int resId, ImageView.ScaleType scaleType) {
        placeholderLayer.setCurrent(resources.getDrawable(resId));
        placeholderLayer.setScaleType(scaleType);
    }

    public void setFadeDuration(int durationMs) {
        fadeDuration = durationMs;
    }

    public void setActualImageScaleType(ImageView.ScaleType scaleType) {
        actualLayer.setScaleType(scaleType);
    }

    private Path roundingPath(RectF bounds) {
        RoundingParams params = roundingParams;
        if (params == null) {
            return null;
        }
        Path path = new Path();
        if (params.getRoundAsCircle()) {
            path.addCircle(bounds.centerX(), bounds.centerY(),
                    Math.min(bounds.width(), bounds.height()) / 2f, Path.Direction.CW);
            return path;
        }
        for (float radius : params.getCornersRadii()) {
            if (radius > 0) {
                path.addRoundRect(bounds, params.getCornersRadii(), Path.Direction.CW);
                return path;
            }
        }
        return null;
    }

    private final class RootDrawable extends Drawable implements Drawable.Callback {

        private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        @Override
        public void draw(Canvas canvas) {
            RectF bounds = new RectF(getBounds());
            int save = canvas.save();
            Path clip = roundingPath(bounds);
            if (clip != null) {
                canvas.clipPath(clip);
            }
            if (failed && failureLayer.getCurrent() != null) {
                failureLayer.draw(canvas);
            } else if (actualLayer.getCurrent() != null) {
                float fade = fadeStart < 0 ? 1f
                        : Math.min(1f, (SystemClock.uptimeMillis() - fadeStart) / (float) fadeDuration);
                if (fade < 1f) {
                    placeholderLayer.draw(canvas);
                    actualLayer.setAlpha((int) (255 * fade));
                    invalidateSelf();
                } else {
                    fadeStart = -1;
                    actualLayer.setAlpha(255);
                }
                actualLayer.draw(canvas);
            } else {
                placeholderLayer.draw(canvas);
            }
            canvas.restoreToCount(save);
            drawBorder(canvas, bounds);
        }

        private void drawBorder(Canvas canvas, RectF bounds) {
            RoundingParams params = roundingParams;
            if (params == null || params.getBorderWidth() <= 0) {
                return;
            }
            float inset = params.getBorderWidth() / 2f;
            RectF inner = new RectF(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(params.getBorderWidth());
            borderPaint.setColor(params.getBorderColor());
            Path path = roundingPath(inner);
            if (path != null) {
                canvas.drawPath(path, borderPaint);
            } else {
                canvas.drawRect(inner, borderPaint);
            }
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            placeholderLayer.setBounds(bounds);
            actualLayer.setBounds(bounds);
            failureLayer.setBounds(bounds);
        }

        @Override
        public int getIntrinsicWidth() {
            return -1;
        }

        @Override
        public int getIntrinsicHeight() {
            return -1;
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void invalidateDrawable(Drawable who) {
            invalidateSelf();
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
            scheduleSelf(what, when);
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
            unscheduleSelf(what);
        }
    }
}
