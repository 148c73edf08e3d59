package com.welvavan.widget.video.timebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Draws a thin bar across the middle of the view: the unplayed part, the buffered part, the played
 * part and a round scrubber at the position. While enabled, a touch drags the scrubber and the
 * listeners hear the drag; while disabled the bar only shows progress and has no scrubber.
 */
public class DefaultTimeBar extends View implements TimeBar {

    private static final int BAR_HEIGHT_DP = 2;
    private static final int TOUCH_TARGET_HEIGHT_DP = 26;
    private static final int SCRUBBER_ENABLED_SIZE_DP = 12;
    private static final int SCRUBBER_DRAGGED_SIZE_DP = 16;

    private final Rect progressBar = new Rect();
    private final Rect bufferedBar = new Rect();
    private final Rect scrubberBar = new Rect();
    private final Paint playedPaint = new Paint();
    private final Paint bufferedPaint = new Paint();
    private final Paint unplayedPaint = new Paint();
    private final Paint scrubberPaint = new Paint();
    private final CopyOnWriteArrayList<TimeBarListener> listeners = new CopyOnWriteArrayList<>();

    private final int barHeight;
    private final int touchTargetHeight;
    private final int scrubberEnabledSize;
    private final int scrubberDraggedSize;

    private boolean scrubbing;
    private long scrubPosition;
    private long duration;
    private long position;
    private long bufferedPosition;

    public DefaultTimeBar(Context context) {
        this(context, null);
    }

    public DefaultTimeBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultTimeBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        barHeight = dpToPx(BAR_HEIGHT_DP);
        touchTargetHeight = dpToPx(TOUCH_TARGET_HEIGHT_DP);
        scrubberEnabledSize = dpToPx(SCRUBBER_ENABLED_SIZE_DP);
        scrubberDraggedSize = dpToPx(SCRUBBER_DRAGGED_SIZE_DP);
        playedPaint.setColor(Color.WHITE);
        scrubberPaint.setColor(Color.WHITE);
        scrubberPaint.setAntiAlias(true);
        unplayedPaint.setColor(0x33FFFFFF);
        bufferedPaint.setColor(0xCCFFFFFF);
        setFocusable(true);
    }

    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public void addListener(TimeBarListener listener) {
        listeners.add(listener);
    }

    @Override
    public void setPosition(long position) {
        this.position = position;
        update();
    }

    @Override
    public void setBufferedPosition(long bufferedPosition) {
        this.bufferedPosition = bufferedPosition;
        update();
    }

    @Override
    public void setDuration(long duration) {
        this.duration = duration;
        if (scrubbing && duration <= 0) {
            stopScrubbing();
        }
        update();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (scrubbing && !enabled) {
            stopScrubbing();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int height = heightMode == MeasureSpec.UNSPECIFIED ? touchTargetHeight
                : heightMode == MeasureSpec.EXACTLY ? heightSize : Math.min(touchTargetHeight, heightSize);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        int barY = (height - barHeight) / 2;
        int padding = scrubberDraggedSize / 2;
        progressBar.set(getPaddingLeft() + padding, barY, width - getPaddingRight() - padding, barY + barHeight);
        update();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || duration <= 0) {
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (x >= progressBar.left - scrubberDraggedSize && x <= progressBar.right + scrubberDraggedSize) {
                    positionScrubber(x);
                    startScrubbing();
                    dispatchProgress(false);
                    update();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (scrubbing) {
                    positionScrubber(x);
                    dispatchProgress(false);
                    update();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrubbing) {
                    positionScrubber(x);
                    dispatchProgress(true);
                    stopScrubbing();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void startScrubbing() {
        scrubbing = true;
        setPressed(true);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        for (TimeBarListener listener : listeners) {
            listener.onSeekStarted(this, scrubPosition);
        }
    }

    private void stopScrubbing() {
        scrubbing = false;
        setPressed(false);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        update();
        for (TimeBarListener listener : listeners) {
            listener.onSeekStopped(this, scrubPosition);
        }
    }

    private void dispatchProgress(boolean stopped) {
        for (TimeBarListener listener : listeners) {
            listener.onSeekProgress(this, scrubPosition, stopped);
        }
    }

    private void positionScrubber(float x) {
        int clamped = (int) Math.max(progressBar.left, Math.min(x, progressBar.right));
        int width = progressBar.width();
        scrubPosition = width <= 0 ? 0 : (clamped - progressBar.left) * duration / width;
    }

    private void update() {
        bufferedBar.set(progressBar);
        scrubberBar.set(progressBar);
        long shownPosition = scrubbing ? scrubPosition : position;
        if (duration > 0) {
            int bufferedWidth = (int) (progressBar.width() * Math.max(0, Math.min(bufferedPosition, duration)) / duration);
            bufferedBar.right = progressBar.left + bufferedWidth;
            int scrubberWidth = (int) (progressBar.width() * Math.max(0, Math.min(shownPosition, duration)) / duration);
            scrubberBar.right = progressBar.left + scrubberWidth;
        } else {
            bufferedBar.right = progressBar.left;
            scrubberBar.right = progressBar.left;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        if (duration <= 0) {
            canvas.drawRect(progressBar, unplayedPaint);
        } else {
            canvas.drawRect(Math.max(bufferedBar.right, scrubberBar.right), progressBar.top,
                    progressBar.right, progressBar.bottom, unplayedPaint);
            if (bufferedBar.right > scrubberBar.right) {
                canvas.drawRect(scrubberBar.right, progressBar.top, bufferedBar.right, progressBar.bottom, bufferedPaint);
            }
            if (scrubberBar.width() > 0) {
                canvas.drawRect(scrubberBar, playedPaint);
            }
            if (isEnabled()) {
                int size = scrubbing || isFocused() ? scrubberDraggedSize : scrubberEnabledSize;
                canvas.drawCircle(scrubberBar.right, scrubberBar.centerY(), size / 2f, scrubberPaint);
            }
        }
        canvas.restore();
    }
}
