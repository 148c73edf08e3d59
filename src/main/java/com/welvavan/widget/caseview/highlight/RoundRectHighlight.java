/*
 * Draws a rounded-rectangle highlight over the target's rectangle with corner radii fixed at
 * construction. The draw is skipped when the target or its rectangle is null.
 */
package com.welvavan.widget.caseview.highlight;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.PopupWindow;

import com.welvavan.widget.caseview.target.Target;

/**
 * 圆角矩形高亮
 */

public class RoundRectHighlight implements Highlight {
    /**
     * Corner radii in canvas pixels, passed straight to drawRoundRect. They are protected, so
     * subclasses can read or change them between draws.
     */
    protected int radiusX, radiusY;

    public RoundRectHighlight(int radiusX, int radiusY) {
        this.radiusX = radiusX;
        this.radiusY = radiusY;
    }

    @Override
    public void draw(PopupWindow popupWindow, Target target, Canvas canvas, Paint paint) {
        if (target == null) return;
        RectF rectF = target.getRect(popupWindow);
        if (rectF == null) {
            return;
        }
        canvas.drawRoundRect(rectF, radiusX, radiusY, paint);
    }
}
