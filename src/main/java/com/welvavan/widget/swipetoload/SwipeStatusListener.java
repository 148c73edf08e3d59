package com.welvavan.widget.swipetoload;

/**
 *
 * The listener report {@link SwipeToLoadLayout} state.
 *
 */
public interface SwipeStatusListener
{
    /**
     * Swipe state to prepare
     */
    void onPrepare();

    /**
     * Swipe state to moving
     *
     * @param y SwipeToLoadLayout scroll y offset
     */
    void onMove(int y, boolean isComplete, boolean automatic);

    /**
     * Swipe state to release
     */
    void onRelease();

    /**
     * Swipe state to complete
     */
    void onComplete();

    /**
     * Swipe state to reset
     */
    void onReset();
}
