// Stand-in for an outside image pipeline that no registry serves under these names:
// draws another drawable inside its bounds as an ImageView with the given scale type would.
package com.welvavan.image.drawee.drawable;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ScaleTypeDrawable extends ForwardingDrawable {

    private final Matrix drawMatrix = new Matrix();
    private ImageView.ScaleType scaleType;
    private boolean useMatrix;

    public ScaleTypeDrawable(Drawable drawable, ImageView.ScaleType scaleType) {
        super(drawable);
        this.scaleType = scaleType;
        configure();
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        configure();
        invalidateSelf();
    }

    @Override
    public Drawable setCurrent(Drawable drawable) {
        Drawable previous = super.setCurrent(drawable);
        configure();
        return previous;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        configure();
    }

    private void configure() {
        Drawable child = getCurrent();
        useMatrix = false;
        if (child == null) {
            return;
        }
        Rect bounds = getBounds();
        int cw = child.getIntrinsicWidth();
        int ch = child.getIntrinsicHeight();
        int vw = bounds.width();
        int vh = bounds.height();
        if (cw <= 0 || ch <= 0 || scaleType == null || scaleType == ImageView.ScaleType.FIT_XY) {
            child.setBounds(bounds);
            return;
        }
        child.setBounds(0, 0, cw, ch);
        drawMatrix.reset();
        float scale;
        switch (scaleType) {
            case CENTER:
                drawMatrix.setTranslate(Math.round((vw - cw) * 0.5f), Math.round((vh - ch) * 0.5f));
                break;
            case CENTER_CROP:
                scale = Math.max((float) vw / cw, (float) vh / ch);
                drawMatrix.setScale(scale, scale);
                drawMatrix.postTranslate(Math.round((vw - cw * scale) * 0.5f), Math.round((vh - ch * scale) * 0.5f));
                break;
            case CENTER_INSIDE:
                scale = Math.min(1f, Math.min((float) vw / cw, (float) vh / ch));
                drawMatrix.setScale(scale, scale);
                drawMatrix.postTranslate(Math.round((vw - cw * scale) * 0.5f), Math.round((vh - ch * scale) * 0.5f));
                break;
            case MATRIX:
                break;
            default:
                Matrix.ScaleToFit fit = scaleType == ImageView.ScaleType.FIT_START ? Matrix.ScaleToFit.START
                        : scaleType == ImageView.ScaleType.FIT_END ? Matrix.ScaleToFit.END : Matrix.ScaleToFit.CENTER;
                drawMatrix.setRectToRect(new RectF(0, 0, cw, ch), new RectF(0, 0, vw, vh), fit);
                break;
        }
        drawMatrix.postTranslate(bounds.left, bounds.top);
        useMatrix = true;
    }

    @Override
    public void draw(Canvas canvas) {
        Drawable child = getCurrent();
        if (child == null) {
            return;
        }
        if (!useMatrix) {
            child.draw(canvas);
            return;
        }
        int save = canvas.save();
        canvas.clipRect(getBounds());
        canvas.concat(drawMatrix);
        child.draw(canvas);
        canvas.restoreToCount(save);
    }
}
