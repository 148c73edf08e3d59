package com.welvavan.video.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A strip of video thumbnails with two handles that select a span, as fractions 0..1 of the
 * duration. Moving a handle reports onXProgressMoved while dragging and onXProgressChanged on
 * release. Frames fill the strip left to right as they are added; getFrameCount tells how many
 * square frames the strip holds.
 */
public class VideoTimelineView extends View {

    public interface TimelineListener {
        void onLeftProgressChanged(float progress);

        void onRightProgressChanged(float progress);

        void onLeftProgressMoved(float progress);

        void onRightProgressMoved(float progress);

        /**
         * The view has its size, so frames can be extracted for it.
         */
        void onTimelineReady();
    }

    private static final int DRAG_NONE = 0;
    private static final int DRAG_LEFT = 1;
    private static final int DRAG_RIGHT = 2;

    private final List<Bitmap> frames = new ArrayList<>();
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final int handleWidth;

    private TimelineListener listener;
    private float leftProgress = 0f;
    private float rightProgress = 1f;
    private long duration;
    private int dragging = DRAG_NONE;
    private boolean readyNotified;

    public VideoTimelineView(Context context) {
        this(context, null);
    }

    public VideoTimelineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoTimelineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handleWidth = (int) (12 * getResources().getDisplayMetrics().density);
        handlePaint.setColor(Color.WHITE);
        shadePaint.setColor(0x99000000);
    }

    public void setTimelineListener(TimelineListener listener) {
        this.listener = listener;
        notifyReady();
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public float getLeftProgress() {
        return leftProgress;
    }

    public float getRightProgress() {
        return rightProgress;
    }

    public void setLeftProgress(float progress) {
        leftProgress = Math.max(0f, Math.min(rightProgress, progress));
        invalidate();
    }

    public void setRightProgress(float progress) {
        rightProgress = Math.min(1f, Math.max(leftProgress, progress));
        invalidate();
    }

    private int stripWidth() {
        return getWidth() - 2 * handleWidth;
    }

    public int getFrameHeight() {
        return getHeight();
    }

    public int getFrameWidth() {
        return getHeight();
    }

    public int getFrameCount() {
        int frameWidth = getFrameWidth();
        if (frameWidth <= 0 || stripWidth() <= 0) {
            return 0;
        }
        return (stripWidth() + frameWidth - 1) / frameWidth;
    }

    /**
     * May be called from any thread; the strip is redrawn on the UI thread.
     */
    public void addFrame(Bitmap frame) {
        synchronized (frames) {
            frames.add(frame);
        }
        postInvalidate();
    }

    /**
     * Drops and recycles the frames added so far.
     */
    public void destroy() {
        synchronized (frames) {
            for (Bitmap bitmap : frames) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            frames.clear();
        }
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        notifyReady();
    }

    private void notifyReady() {
        if (!readyNotified && listener != null && getWidth() > 0 && getHeight() > 0) {
            readyNotified = true;
            listener.onTimelineReady();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int width = stripWidth();
        if (width <= 0) {
            return false;
        }
        float x = event.getX();
        float progress = Math.max(0f, Math.min(1f, (x - handleWidth) / width));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float leftX = handleWidth + leftProgress * width;
                float rightX = handleWidth + rightProgress * width;
                if (Math.abs(x - leftX) <= handleWidth * 2 && Math.abs(x - leftX) <= Math.abs(x - rightX)) {
                    dragging = DRAG_LEFT;
                } else if (Math.abs(x - rightX) <= handleWidth * 2) {
                    dragging = DRAG_RIGHT;
                } else {
                    return false;
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging == DRAG_LEFT) {
                    setLeftProgress(progress);
                    if (listener != null) {
                        listener.onLeftProgressMoved(leftProgress);
                    }
                } else if (dragging == DRAG_RIGHT) {
                    setRightProgress(progress);
                    if (listener != null) {
                        listener.onRightProgressMoved(rightProgress);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging == DRAG_LEFT && listener != null) {
                    listener.onLeftProgressChanged(leftProgress);
                } else if (dragging == DRAG_RIGHT && listener != null) {
                    listener.onRightProgressChanged(rightProgress);
                }
                dragging = DRAG_NONE;
                return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = stripWidth();
        int height = getHeight();
        int frameWidth = getFrameWidth();
        canvas.save();
        canvas.clipRect(handleWidth, 0, handleWidth + width, height);
        synchronized (frames) {
            for (int i = 0; i < frames.size(); i++) {
                Bitmap bitmap = frames.get(i);
                if (bitmap != null && !bitmap.isRecycled()) {
                    canvas.drawBitmap(bitmap, handleWidth + i * frameWidth, 0, null);
                }
            }
        }
        canvas.restore();
        float leftX = handleWidth + leftProgress * width;
        float rightX = handleWidth + rightProgress * width;
        canvas.drawRect(handleWidth, 0, leftX, height, shadePaint);
        canvas.drawRect(rightX, 0, handleWidth + width, height, shadePaint);
        canvas.drawRect(leftX - handleWidth, 0, leftX, height, handlePaint);
        canvas.drawRect(rightX, 0, rightX + handleWidth, height, handlePaint);
    }
}
