package com.welvavan.widget.textview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image span that can also sit centred on the text line: besides ALIGN_BOTTOM and
 * ALIGN_BASELINE it takes {@link #ALIGN_CENTER}, which centres the picture on the line's font
 * height and widens the line to fit a taller picture.
 */
public class VerticalImageSpan extends ImageSpan {

    public static final int ALIGN_CENTER = 2;

    public VerticalImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (mVerticalAlignment != ALIGN_CENTER) {
            return super.getSize(paint, text, start, end, fm);
        }
        Rect rect = getDrawable().getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            int fontHeight = fontMetrics.descent - fontMetrics.ascent;
            int centerY = fontMetrics.ascent + fontHeight / 2;
            int half = Math.max(rect.height(), fontHeight) / 2;
            fm.ascent = centerY - half;
            fm.top = fm.ascent;
            fm.descent = centerY + half;
            fm.bottom = fm.descent;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        if (mVerticalAlignment != ALIGN_CENTER) {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
            return;
        }
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        int transY = y + (fontMetrics.descent + fontMetrics.ascent) / 2 - drawable.getBounds().height() / 2;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
