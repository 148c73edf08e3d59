package com.welvavan.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A thin play-position bar with a round thumb. Dragging the thumb reports the position as a
 * fraction 0..1 of the width to seekListener.
 */
public class VideoSeekBarView extends View {

    public interface SeekListener {
        void onSeekProgress(float progress);
    }

    public SeekListener seekListener;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private float progress;
    private boolean dragging;

    public VideoSeekBarView(Context context) {
        this(context, null);
    }

    public VideoSeekBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoSeekBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 6 * density;
        linePaint.setColor(0x66FFFFFF);
        linePaint.setStrokeWidth(2 * density);
        thumbPaint.setColor(Color.WHITE);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    private float usableWidth() {
        return getWidth() - 2 * thumbRadius;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (usableWidth() <= 0) {
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float thumbX = thumbRadius + progress * usableWidth();
                if (Math.abs(x - thumbX) > thumbRadius * 3) {
                    return false;
                }
                dragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    setProgress((x - thumbRadius) / usableWidth());
                    if (seekListener != null) {
                        seekListener.onSeekProgress(progress);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    setProgress((x - thumbRadius) / usableWidth());
                    if (seekListener != null) {
                        seekListener.onSeekProgress(progress);
                    }
                }
                return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        canvas.drawLine(thumbRadius, cy, getWidth() - thumbRadius, cy, linePaint);
        canvas.drawCircle(thumbRadius + progress * usableWidth(), cy, thumbRadius, thumbPaint);
    }
}
