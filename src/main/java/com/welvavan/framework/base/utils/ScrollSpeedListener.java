package com.welvavan.framework.base.utils;

import android.widget.AbsListView;

/**
 * This {@link android.widget.AbsListView.OnScrollListener OnScrollListener} class measures the
 * scroll speed and provides callbacks when the speed changes, when it exceeds the fling speed and
 * when scrolling stops or slows below the stop speed.
 */
public abstract class ScrollSpeedListener implements AbsListView.OnScrollListener {

    /**
     * The thresholds are in items per second.
     */
    private static final int DEFAULT_FLING_SPEED = 8;
    private static final int DEFAULT_FLING_STOP_SPEED = 3;

    private int lastFirstVisibleItem = 0;
    private long lastScrollTime = 0;
    /**
     * Stays at 0 until the first visible item changes for the first time.
     */
    private double scrollSpeed = 0;

    private final int flingSpeed;
    private final int flingStopSpeed;

    public ScrollSpeedListener() {
        flingSpeed = DEFAULT_FLING_SPEED;
        flingStopSpeed = DEFAULT_FLING_STOP_SPEED;
    }

    public ScrollSpeedListener(int flingSpeed, int flingStopSpeed) {
        this.flingSpeed = flingSpeed;
        this.flingStopSpeed = flingStopSpeed;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                onScrollStopped();
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if (lastFirstVisibleItem != firstVisibleItem) {
            // scroll speed is items per second
            long currTime = System.currentTimeMillis();
            // One item per change, whatever the jump size. Example: 125 ms gives 8.0, which is no
            // fling at the default 8, while 100 ms gives 10, a fling. Two changes in one
            // millisecond give Infinity.
            scrollSpeed = (1.0 / (currTime - lastScrollTime)) * 1000;
            lastFirstVisibleItem = firstVisibleItem;
            // On the first change lastScrollTime is still 0, so the speed is near zero and
            // onScrollStopped fires.
            lastScrollTime = currTime;
            onSpeedChanged(scrollSpeed);
            if (scrollSpeed > flingSpeed) {
                onFling();
            }
            // Speeds from flingStopSpeed to flingSpeed fire neither callback. onScrollStopped can
            // also fire again when the state turns idle.
            if (scrollSpeed < flingStopSpeed) {
                onScrollStopped();
            }
        }
    }

    public void onSpeedChanged(double speed) {
        // stub methods
    }

    public void onFling() {
    }

    public void onScrollStopped() {
    }
}
