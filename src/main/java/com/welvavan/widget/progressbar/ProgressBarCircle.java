/*
 * Draws a circular progress indicator: a full rim circle, an arc that sweeps clockwise from the
 * top in proportion to progress over max, and the percentage as centered text. Colors, padding,
 * rim width and text size come from the ProgressBarCircle styleable. onSizeChanged sizes the
 * circle and sets up the three paints, and onDraw uses both.
 */
package com.welvavan.widget.progressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.welvavan.bbs.R;

/**
 * 圆形progress
 */
public class ProgressBarCircle extends View {
    /**
     * Taken from the size passed to onSizeChanged.
     */
    private int viewWidth;
    private int viewHeight;

    // rectangle
    private int padding = 0;
    private int rimWidth = 0;
    private RectF circleBounds = new RectF();

    // Text
    private int textSize = 0;

    // Colors (with defaults)
    private int rimColor = 0;
    private int barColor = 0;
    private int textColor = 0;

    // Paints
    private Paint barPaint = new Paint();
    private Paint rimPaint = new Paint();
    private Paint textPaint = new Paint();

    // Progress state
    private int progress;
    private int max;

    public ProgressBarCircle(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes missing from XML keep the field default of 0; for colors that means fully
        // transparent.
        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ProgressBarCircle);
        barColor = attributes.getColor(R.styleable.ProgressBarCircle_barColor, barColor);
        rimColor = attributes.getColor(R.styleable.ProgressBarCircle_rimColor, rimColor);
        textColor = attributes.getColor(R.styleable.ProgressBarCircle_textColor, textColor);

        padding = (int) attributes.getDimension(R.styleable.ProgressBarCircle_padding, padding);
        rimWidth = (int) attributes.getDimension(R.styleable.ProgressBarCircle_rimWidth, rimWidth);
        textSize = (int) attributes.getDimension(R.styleable.ProgressBarCircle_textSize, textSize);
        attributes.recycle();
    }

    /**
     * Only stores the value; it shows on the next redraw, such as one triggered by setProgress.
     */
    public void setMax(int max) {
        this.max = max;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressAndMax(int progress, int max) {
        this.progress = progress;
        this.max = max;
        invalidate();
    }

    /**
     * Uses postInvalidate so it can be called off the UI thread, unlike the setters above.
     */
    public void postProgressAndMax(final int progress, final int max) {
        this.progress = progress;
        this.max = max;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int sweepAngle;
        // Both values must be positive, otherwise the arc is empty. The long cast keeps progress *
        // 360 from overflowing int. For example, progress 30 and max 120 give 30 * 360 / 120 = 90
        // degrees.
        if (progress > 0 && max > 0) {
            sweepAngle = (int) ((long) progress * 360 / max);
        } else {
            sweepAngle = 0;
        }

        canvas.drawArc(circleBounds, 360, 360, false, rimPaint);
        canvas.drawArc(circleBounds, -90, sweepAngle, false, barPaint);

        int finalProgress;
        if (progress > 0 && max > 0) {
            // Same scheme for the label: 30 of 120 gives 25. Values over 100 are clamped to "100%"
            // below.
            finalProgress = (int) ((long) progress * 100 / max);
        } else {
            finalProgress = 0;
        }

        String percent = (finalProgress > 100 ? 100 : finalProgress) + "%";
        float popOut = textPaint.measureText(percent) / 2.0f;
        // Centers the text by subtracting half its measured width. Adding a third of textSize
        // lowers the baseline so the glyphs sit roughly centered vertically.
        canvas.drawText(percent, viewWidth / 2 - popOut, viewHeight / 2 + (textSize / 3), textPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // Insets by padding plus rim width on each side: a 100 by 100 view with padding 4 and rim
        // 6 gives bounds from 10 to 90.
        circleBounds = new RectF(padding + rimWidth, padding + rimWidth, viewWidth - padding - rimWidth,
                viewHeight - padding - rimWidth);

        rimPaint.setColor(rimColor);
        rimPaint.setAntiAlias(true);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(rimWidth);
        barPaint.setColor(barColor);
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(rimWidth);
        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        invalidate();
    }
}
