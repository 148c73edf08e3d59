package com.welvavan.widget.magicindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

/**
 * A tab title drawn in its text colour, with the part reached by the selection drawn in the clip
 * colour: as the pager moves onto the tab the clip colour sweeps across the text from the side
 * the swipe comes from.
 */
public class ClipPagerTitleView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    private String text = "";
    private int textColor;
    private int clipColor;
    private boolean leftToRight;
    private float clipPercent;

    public ClipPagerTitleView(Context context) {
        super(context);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        setPadding(padding, 0, padding, 0);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        requestLayout();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setNormalColor(int color) {
        setTextColor(color);
    }

    public void setClipColor(int color) {
        clipColor = color;
        invalidate();
    }

    public void setSelectedColor(int color) {
        setClipColor(color);
    }

    public void setTextSize(float px) {
        paint.setTextSize(px);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.getTextBounds(text, 0, text.length(), textBounds);
        int width = (int) paint.measureText(text) + getPaddingLeft() + getPaddingRight();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int height = (int) (metrics.bottom - metrics.top) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float textWidth = paint.measureText(text);
        float x = (getWidth() - textWidth) / 2;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float y = (getHeight() - metrics.bottom - metrics.top) / 2;
        paint.setColor(textColor);
        canvas.drawText(text, x, y, paint);
        if (clipPercent <= 0) {
            return;
        }
        canvas.save();
        float clipWidth = textWidth * clipPercent;
        if (leftToRight) {
            canvas.clipRect(x, 0, x + clipWidth, getHeight());
        } else {
            canvas.clipRect(x + textWidth - clipWidth, 0, x + textWidth, getHeight());
        }
        paint.setColor(clipColor);
        canvas.drawText(text, x, y, paint);
        canvas.restore();
    }

    void onEnterProgress(float enterPercent, boolean leftToRight) {
        this.leftToRight = leftToRight;
        clipPercent = enterPercent;
        invalidate();
    }

    void onLeaveProgress(float leavePercent, boolean leftToRight) {
        this.leftToRight = !leftToRight;
        clipPercent = 1.0f - leavePercent;
        invalidate();
    }

    int getContentLeft() {
        return getLeft() + (int) (getWidth() - paint.measureText(text)) / 2;
    }

    int getContentRight() {
        return getContentLeft() + (int) paint.measureText(text);
    }
}
