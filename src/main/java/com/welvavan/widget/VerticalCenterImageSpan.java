/*
 * Centers its drawable vertically in the line instead of resting it on the baseline. getSize
 * widens the line's font metrics around the image, and draw shifts the image to the middle of the
 * line box.
 */
package com.welvavan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class VerticalCenterImageSpan extends ImageSpan {

    public VerticalCenterImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top,
                     int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        // bounds.bottom serves as the drawable height because the bounds start at 0. Example: top
        // 0, bottom 60, height 40 gives an offset of 10.
        canvas.translate(x, top + (bottom - top - b.getBounds().bottom) / 2);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect bounds = d.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = bounds.bottom - bounds.top;

            int halfDrHeight = drHeight / 2;
            int quarterFont = fontHeight / 4;

            // Example: drawable 40, font 32 gives half 20, quarter 8, ascent -28, descent 12. The
            // 40-pixel span sits a quarter font above center.
            fm.ascent = -(halfDrHeight + quarterFont);
            fm.top = fm.ascent;
            fm.bottom = halfDrHeight - quarterFont;
            fm.descent = fm.bottom;
        }
        // The span's width is the drawable's right bound.
        return bounds.right;
    }


}
