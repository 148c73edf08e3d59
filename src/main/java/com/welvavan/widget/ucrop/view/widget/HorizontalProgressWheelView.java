/*
 * Draws a horizontal scale of short tick lines that slide as the user drags and fade toward both
 * edges, with a taller center line in lineColor fixed in the middle. onTouchEvent turns each move
 * into a horizontal delta. scrollBy adds the negative of that delta to totalScroll and asks for a
 * redraw, and onDraw derives the tick offset from totalScroll. A ScrollListener, if one is set,
 * gets onScrollStart at the first nonzero move of a gesture, onScroll for each move with the delta
 * and the running total, and onScrollEnd when the finger lifts.
 */
package com.welvavan.widget.ucrop.view.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.welvavan.bbs.R;

/**
 * 类描述:图片编辑工具条中裁剪界面，下方的滚动面板
 */
public class HorizontalProgressWheelView extends View {

    /**
     * 中心线的颜色
     */
    private int lineColor;


    /**
     * 线宽
     */
    private int lineWidth;
    /**
     * 线高
     */
    private int lineHeight;



    /**
     * 线间距
     */
    private int lineMargin;

    private ScrollListener scrollListener;

    private final Rect bounds = new Rect();
    private Paint linePaint;

    /**
     * Running sum of negated drag distances; dragging right makes it smaller.
     */
    private float totalScroll;
    private float lastTouchX;
    /**
     * Becomes true at the first nonzero move, so onScrollStart fires once until ACTION_UP resets
     * it.
     */
    private boolean scrolling;

    public HorizontalProgressWheelView(Context context) {
        this(context, null);
    }

    public HorizontalProgressWheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public HorizontalProgressWheelView(Context context, AttributeSet attrs,
                                       int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(21)
    public HorizontalProgressWheelView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        lineColor = ContextCompat.getColor(getContext(), R.color.ucrop_color_progress_wheel_line);
        lineWidth = getContext().getResources().getDimensionPixelSize(R.dimen.ucrop_width_horizontal_wheel_progress_line);
        lineHeight = getContext().getResources().getDimensionPixelSize(R.dimen.ucrop_height_horizontal_wheel_progress_line);
        lineMargin = getContext().getResources().getDimensionPixelSize(R.dimen.ucrop_margin_horizontal_wheel_progress_line);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(lineWidth);

    }

    /**
     * 滚动
     * @param distance:滚动的距离
     */
    private void scrollBy(MotionEvent event, float distance) {
        totalScroll -= distance;
        postInvalidate();
        // Storing the current x makes the next move measure only the new distance, not the
        // distance from the initial press.
        lastTouchX = event.getX();

        if (scrollListener != null) {
            scrollListener.onScroll(-distance, totalScroll);
        }
    }

    /**
     * 设置中间竖线颜色
     */
    public void setLineColor(@ColorInt int lineColor) {
        this.lineColor = lineColor;
        invalidate();
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }


    /**
     * Draw the line in the middle of the scroller and around it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.getClipBounds(bounds);
        // For a 300 px clip, lineWidth 2 and lineMargin 10, this gives 25 ticks spaced 12 px
        // apart.
        int linesCount = bounds.width() / (lineWidth + lineMargin);
        // Java % keeps the sign of -totalScroll, so the offset stays within one spacing on either
        // side; a totalScroll of -30 gives 30 % 12 = 6, shifting every tick 6 px to the right.
        float deltaX = -totalScroll % (lineMargin + lineWidth);

        // Draw scroll line
        /**
         * 滚动线
         */
        linePaint.setColor(getResources().getColor(R.color.ucrop_color_progress_wheel_line));
        for (int i = 0; i < linesCount; i++) {

            // The first and last quarters fade linearly: with 25 ticks the quarter is 6, so tick 3
            // gets alpha 255 * 3 / 6 = 127, and tick 22 gets 255 * (25 - 22) / 6 = 127.
            if (i < (linesCount / 4)) {
                linePaint.setAlpha((int) (255 * (i / (float) (linesCount / 4))));
            } else if (i > (linesCount * 3 / 4)) {
                linePaint.setAlpha((int) (255 * ((linesCount - i) / (float) (linesCount / 4))));
            } else {
                linePaint.setAlpha(255);
            }

            //画出刻度线
            canvas.drawLine(bounds.left + deltaX + (lineWidth + lineMargin) * i,
                    bounds.centerY() - lineHeight / 4.0f,
                    bounds.left + deltaX + (lineWidth + lineMargin) * i,
                    bounds.centerY() + lineHeight / 4.0f, linePaint);
        }

        // 中心竖线
        linePaint.setColor(lineColor);
        // The center line uses lineColor and spans the full lineHeight, twice the height of a
        // tick, so setLineColor changes only this line.
        canvas.drawLine(bounds.centerX(), bounds.centerY() - lineHeight / 2.0f, bounds.centerX(), bounds.centerY() + lineHeight / 2.0f, linePaint);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                // Distance since the last recorded x; a move with zero distance neither starts a
                // scroll nor notifies the listener.
                float distanceX = event.getX() - lastTouchX;
                if (distanceX != 0) {
                    if (!scrolling) {
                        scrolling = true;
                        if (scrollListener != null) {
                            scrollListener.onScrollStart();
                        }
                    }
                    scrollBy(event, distanceX);
                }
                break;

            case MotionEvent.ACTION_UP:
                if (scrollListener != null) {
                    scrolling = false;
                    scrollListener.onScrollEnd();
                }
                break;
        }
        // Consuming every event keeps the following move and up events of the gesture coming to
        // this view.
        return true;
    }

    /**
     * Receives drag gestures; onScroll gets the negated move delta and the new totalScroll.
     */
    public interface ScrollListener {

        void onScrollStart();

        void onScroll(float delta, float totalDistance);

        void onScrollEnd();
    }

}
