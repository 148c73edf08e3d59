package com.welvavan.widget.scrollable;

/**
 * Chooses where the header comes to rest: after the user lets go without a fling, and at the end
 * of a fling.
 */
public interface ScrollHeaderCallback {

    int getIdleFinalY(ScrollableLayout layout, int currentY, int maxY);

    /**
     * @param scrollingDown whether the fling moves the content up (the scroll value grows)
     * @param currentY      the scroll value when the fling starts
     * @param suggestedY    where the fling would end by itself
     * @param maxY          the largest scroll value
     */
    int getFlingFinalY(ScrollableLayout layout, boolean scrollingDown, int currentY, int suggestedY, int maxY);
}
