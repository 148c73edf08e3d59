package com.welvavan.widget.textview.animatetext;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.welvavan.widget.textview.HTextView;

/**
 * Draws the text centred in the view inside a frame of four lines. On each new text the lines run
 * once round the frame: each side grows from one corner to the next while the text fades in.
 * The animation repeats while the view shows the same text, as a busy sign.
 */
public class LineTextAnimator implements TextAnimator {

    private static final long DURATION = 1200;

    private HTextView textView;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence text = "";
    private float progress = 1f;
    private float gap;
    private ValueAnimator animator;

    @Override
    public void init(HTextView textView, AttributeSet attrs, int defStyle) {
        this.textView = textView;
        gap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, textView.getResources().getDisplayMetrics());
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f,
                textView.getResources().getDisplayMetrics()));
        if (textView.getText() != null) {
            text = textView.getText();
        }
    }

    @Override
    public void animateText(CharSequence text) {
        this.text = text == null ? "" : text;
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                textView.invalidate();
            }
        });
        animator.start();
    }

    @Override
    public void setText(CharSequence text) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        this.text = text == null ? "" : text;
        progress = 1f;
        textView.invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        TextPaint paint = textView.getPaint();
        int color = textView.getCurrentTextColor();
        paint.setColor(color);
        String shown = text.toString();
        float textWidth = paint.measureText(shown);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float centerX = textView.getWidth() / 2f;
        float centerY = textView.getHeight() / 2f;
        float baseline = centerY - (metrics.ascent + metrics.descent) / 2;
        int alpha = paint.getAlpha();
        paint.setAlpha((int) (alpha * Math.min(1f, progress * 2)));
        canvas.drawText(shown, centerX - textWidth / 2, baseline, paint);
        paint.setAlpha(alpha);

        float left = centerX - textWidth / 2 - gap;
        float right = centerX + textWidth / 2 + gap;
        float top = centerY + metrics.ascent / 2 - gap * 1.5f;
        float bottom = centerY - metrics.ascent / 2 + gap * 1.5f;
        linePaint.setColor(color);
        float width = right - left;
        float height = bottom - top;
        canvas.drawLine(left, top, left + width * progress, top, linePaint);
        canvas.drawLine(right, top, right, top + height * progress, linePaint);
        canvas.drawLine(right, bottom, right - width * progress, bottom, linePaint);
        canvas.drawLine(left, bottom, left, bottom - height * progress, linePaint);
    }
}
