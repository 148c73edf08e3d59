// Stand-in for an outside image pipeline that no registry serves under these names:
// a solid colour with rounded corners.
package com.welvavan.image.drawee.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class RoundedColorDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final int color;
    private int alpha = 255;

    public RoundedColorDrawable(float radius, int color) {
        this.radius = radius;
        this.color = color;
    }

    @Override
    public void draw(Canvas canvas) {
        int colorAlpha = color >>> 24;
        paint.setColor(color);
        paint.setAlpha(colorAlpha * alpha / 255);
        canvas.drawRoundRect(new RectF(getBounds()), radius, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
