package com.welvavan.framework.base.widget.datetimepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.welvavan.framework.ResourceIds;

/**
 * A label that can draw a filled circle behind its text, marking it as the selected one.
 */
public class TextViewWithCircularIndicator extends TextView {

    private static final int CIRCLE_ALPHA = 60;

    private final Paint circlePaint = new Paint();
    private boolean drawCircle;

    public TextViewWithCircularIndicator(Context context) {
        this(context, null);
    }

    public TextViewWithCircularIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(context.getResources().getColor(ResourceIds.Color.blue));
        circlePaint.setTextAlign(Paint.Align.CENTER);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setAlpha(CIRCLE_ALPHA);
    }

    public void drawIndicator(boolean drawCircle) {
        this.drawCircle = drawCircle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawCircle) {
            int width = getWidth();
            int height = getHeight();
            int radius = Math.min(width, height) / 2;
            canvas.drawCircle(width / 2f, height / 2f, radius, circlePaint);
        }
        super.onDraw(canvas);
    }
}
