/*
 * Draws a circular highlight around a target's rectangle with the caller's paint, and does nothing
 * when the target or its rectangle is null.
 */
package com.welvavan.widget.caseview.highlight;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.PopupWindow;

import com.welvavan.widget.caseview.target.Target;

/**
 * 圆形的高亮
 */

public class CircleHighlight implements Highlight {
    @Override
    public void draw(PopupWindow popupWindow, Target target, Canvas canvas, Paint paint) {
        if (target == null) return;
        RectF rectF = target.getRect(popupWindow);
        if (rectF == null) {
            return;
        }
        // The circle is sized by the longer side: a 100 by 40 rectangle gives maxLength 100 and
        // radius 50, so the circle reaches past the shorter sides. The int cast drops any
        // fraction.
        float maxLength = Math.max(rectF.width(), rectF.height());
        int radius = (int) (maxLength / 2f);
        canvas.drawCircle(rectF.centerX(), rectF.centerY(), radius, paint);
    }
}
