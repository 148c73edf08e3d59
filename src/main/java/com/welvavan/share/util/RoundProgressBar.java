/*
 * Draws a circular progress indicator: a full ring, a second-colour arc that grows from the bottom
 * up both sides, and optionally the truncated percentage with a separately sized percent sign in
 * the middle. Colours, sizes, stroke width, max and text visibility come from XML attributes and
 * setters. Progress starts at zero and changes only through setProgress, which clamps it and
 * schedules a redraw from any thread.
 */
package com.welvavan.share.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.app.res.R;

/**
 * 环形进度条
 */
public class RoundProgressBar extends View {
    /**
     * Shared by the ring, the number and the arc; onDraw resets it before each of those phases.
     */
    private Paint paint = new Paint();
    private Paint percentPaint = new Paint();

    // 圆环颜色
    private int roundColor;
    // 圆环进度颜色
    private int roundProgressColor;
    // 中间进度百分比的字符串颜色
    private int textColor;
    // 中间进度百分比的字符串的字体大小
    private float textSize;
    /**
     * Text size of the percent sign, which gets its own paint so it can differ from the number.
     */
    private float percentSize;

    // 圆环的宽度
    private float roundWidth;
    // 最大进度
    private int max;
    // 当前进度
    private int progress;
    // 是否显示中间的进度
    private boolean textIsDisplayable;



    /**
     * Set on the canvas on each draw to add anti-aliasing and bitmap filtering to everything
     * drawn.
     */
    PaintFlagsDrawFilter drawFilter;

    /**
     * Created on the first draw, then updated in place so drawing does not allocate a rectangle
     * per frame.
     */
    RectF progressRect;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Dimension defaults are raw pixel values, which getDimension returns unchanged when an
     * attribute is absent.
     */
    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        // 获取自定义属性和默认值
        roundColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundColor, Color.RED);
        roundProgressColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
        textColor = mTypedArray.getColor(R.styleable.RoundProgressBar_textColor_1, Color.GREEN);
        textSize = mTypedArray.getDimension(R.styleable.RoundProgressBar_textSize_1, 15);
        percentSize = mTypedArray.getDimension(R.styleable.RoundProgressBar_percentSize, 15);
        roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
        max = mTypedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
        textIsDisplayable = mTypedArray.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        mTypedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);

        // Only the width is used, for both coordinates of the centre, so the ring assumes a view
        // at least as tall as it is wide.
        int centre = getWidth() / 2; // 获取圆心的x坐标
        // Pulling the radius in by half the stroke keeps the stroke inside the view: width 200 and
        // roundWidth 10 give radius 95, with the stroke spanning 90 to 100 from the centre.
        int radius = (int) (centre - roundWidth / 2); // 圆环的半径
        paint.reset();
        paint.setColor(roundColor); // 设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        paint.setAntiAlias(true); // 消除锯齿
        canvas.drawCircle(centre, centre, radius, paint); // 画出圆环

        /**
         * 画进度百分比
         */
        paint.reset();
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);

        paint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体
        // Truncated, not rounded: progress 37 with max 200 gives 18.5, shown as 18.
        int percent = (int) (((float) progress / (float) max) * 100); // 中间的进度百分比，先转换成float在进行除法运算，不然都为0
        float textWidth = paint.measureText(percent + "");
        Paint.FontMetrics fm = paint.getFontMetrics();
        float textHeight = (float) Math.ceil((fm.leading - fm.top)); // 文本高度
        paint.setAntiAlias(true);

        percentPaint.reset();
        percentPaint.setStrokeWidth(0);
        percentPaint.setColor(textColor);
        percentPaint.setTextSize(percentSize);
        float percentWidth = percentPaint.measureText("%");
        Paint.FontMetrics perfm = percentPaint.getFontMetrics();
        float perHeight = (float) Math.ceil((perfm.leading - perfm.top));
        percentPaint.setAntiAlias(true);

        if (textIsDisplayable) {
            // The number and the percent sign are centred together as one run, with the number's
            // baseline half a text height below centre.
            canvas.drawText(percent + "", centre - (textWidth + percentWidth) / 2, centre + textHeight / 2, paint);
            // The percent sign starts where the number ends, and its top lines up with the
            // number's top, so a smaller percentSize reads like a superscript.
            canvas.drawText("%", centre + (textWidth / 2) - percentWidth / 2, centre - textHeight / 2 + perHeight, percentPaint);
        }

        /**
         * 画圆弧 ，画圆环的进度
         */
        paint.reset();
        paint.setStrokeWidth(roundWidth);
        paint.setColor(roundProgressColor); // 设置进度的颜色
        paint.setAntiAlias(true); // 消除锯齿

        if (progressRect == null) {
            progressRect = new RectF((float) (centre - radius), (float) (centre - radius), (float) (centre + radius), (float)
                    (centre + radius)); // 用于定义的圆弧的形状和大小的界限
        } else {
            progressRect.set((float) (centre - radius), (float) (centre - radius), (float) (centre + radius), (float)
                    (centre + radius)); // 用于定义的圆弧的形状和大小的界限
        }
        paint.setStyle(Paint.Style.STROKE);
        // Angles run clockwise from three o'clock, so 90 is the bottom, and starting half the
        // sweep before it centres the arc there: progress 50 of 100 starts at 0 and sweeps 180,
        // the lower half.
        canvas.drawArc(progressRect, 90 - progress * 180 / max, progress * 360 / max, false, paint); // 根据进度画圆弧
    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * 设置进度的最大值
     */
    public synchronized void setMax(int max) {
        // The stored progress is not re-clamped and no redraw is scheduled; the new max shows on
        // the next draw.
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * 获取进度.需要同步
     */
    public synchronized int getProgress() {
        return progress;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
     */
    public synchronized void setProgress(int progress) {
        // Values above max are clamped rather than rejected: with max 100, setProgress(150) stores
        // 100.
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }

    }

    public int getRoundColor() {
        return roundColor;
    }

    /**
     * None of the appearance setters schedules a redraw; new values take effect on the next
     * onDraw.
     */
    public void setRoundColor(int cricleColor) {
        this.roundColor = cricleColor;
    }

    public int getRoundProgressColor() {
        return roundProgressColor;
    }

    public void setRoundProgressColor(int cricleProgressColor) {
        this.roundProgressColor = cricleProgressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

}
