/*
 * ProgressBar that draws a "progress/max" label in grey, centred over the bar, at a text size of 8
 * converted to pixels by DensityUtil.toPx. setProgress rebuilds the label before handing the value
 * to the base class. onDraw paints the label after the bar so it sits on top.
 */
package com.welvavan.gametools.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.welvavan.gametools.util.DensityUtil;

public class NumProgressBar extends ProgressBar {

    /**
     * Label text, replaced on each setProgress call.
     */
    String text;

    Paint  paint;

    public NumProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint(context);
    }

    public NumProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    private void initPaint(Context context) {
        // 加载画笔资源
        paint = new Paint();
        // 设置文字的颜色
        paint.setColor(Color.rgb(0x81, 0x81, 0x81));
        // 将尺寸转换为px
        int px = DensityUtil.toPx(context, 8.0F);
        paint.setTextSize(px);
    }

    /**
     * Reads getMax at call time. Progress 30 with max 100 gives "30/100", and a later change of
     * max shows only after the next setProgress.
     */
    private void setText(int progress) {
        // 设置文字内容
        text = String.valueOf(progress) + '/' + String.valueOf(getMax());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // 必须保留父类的调用
        super.onDraw(canvas);
        // 调整位置，居中绘制
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        // Text bounds are relative to the baseline, so subtracting their centre centres the
        // glyphs. A width of 200 with a bounds centreX of 20 gives x of 80.
        int x = (getWidth() / 2) - rect.centerX();
        // centreY is negative because glyphs rise above the baseline. A height of 20 with a
        // centreY of -4 gives a baseline y of 14.
        int y = (getHeight() / 2) - rect.centerY();
        canvas.drawText(text, x, y, paint);
    }

    @Override
    public synchronized void setProgress(int progress) {
        setText(progress);
        super.setProgress(progress);
    }

}
