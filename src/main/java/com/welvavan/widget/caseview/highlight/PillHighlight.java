/*
 * Draws a pill-shaped highlight: a rounded rectangle over the target's rectangle whose short ends
 * are fully rounded.
 */
package com.welvavan.widget.caseview.highlight;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.PopupWindow;

import com.welvavan.widget.caseview.target.Target;

/**
 * 长条形的高亮
 */

public class PillHighlight implements Highlight {
    @Override
    public void draw(PopupWindow popupWindow, Target target, Canvas canvas, Paint paint) {
        if (target == null) return;
        RectF rectF = target.getRect(popupWindow);
        if (rectF == null) {
            return;
        }
        // The radius is half the shorter side. For 200 by 40 it is 20, so each short end becomes a
        // semicircle. The int cast truncates odd halves.
        final int radius = (int) Math.min(rectF.width() / 2f, rectF.height() / 2f);
        canvas.drawRoundRect(rectF, radius, radius, paint);
    }
}
