// Stand-in for an outside image pipeline that no registry serves under these names:
// a bitmap drawable with rounded corners.
package com.welvavan.image.drawee.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

public class RoundedBitmapDrawable extends BitmapDrawable {

    private final Paint shaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    private float radius;

    public RoundedBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap bitmap = getBitmap();
        if (radius <= 0 || bitmap == null) {
            super.draw(canvas);
            return;
        }
        RectF bounds = new RectF(getBounds());
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shaderMatrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), bounds,
                Matrix.ScaleToFit.FILL);
        shader.setLocalMatrix(shaderMatrix);
        shaderPaint.setShader(shader);
        shaderPaint.setAlpha(getPaint().getAlpha());
        shaderPaint.setColorFilter(getPaint().getColorFilter());
        canvas.drawRoundRect(bounds, radius, radius, shaderPaint);
    }
}
