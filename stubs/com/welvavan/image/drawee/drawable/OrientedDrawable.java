// Stand-in for an outside image pipeline that no registry serves under these names:
// draws another drawable turned by a multiple of 90 degrees about its centre.
package com.welvavan.image.drawee.drawable;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class OrientedDrawable extends ForwardingDrawable {

    private final int rotation;

    public OrientedDrawable(Drawable drawable, int rotationAngle) {
        super(drawable);
        rotation = ((rotationAngle % 360) + 360) % 360;
    }

    private boolean sideways() {
        return rotation % 180 == 90;
    }

    @Override
    public int getIntrinsicWidth() {
        return sideways() ? super.getIntrinsicHeight() : super.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return sideways() ? super.getIntrinsicWidth() : super.getIntrinsicHeight();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        Drawable child = getCurrent();
        if (child == null) {
            return;
        }
        if (sideways()) {
            int cx = bounds.centerX();
            int cy = bounds.centerY();
            int halfW = bounds.height() / 2;
            int halfH = bounds.width() / 2;
            child.setBounds(cx - halfW, cy - halfH, cx + halfW, cy + halfH);
        } else {
            child.setBounds(bounds);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (rotation == 0) {
            super.draw(canvas);
            return;
        }
        int save = canvas.save();
        canvas.rotate(rotation, getBounds().centerX(), getBounds().centerY());
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
