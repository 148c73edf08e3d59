package com.welvavan.widget.swipebacklayout;

/**
 * An activity whose page can be swiped away from its left edge.
 */
public interface SwipeBackable {

    SwipeBackLayout getSwipeBackLayout();

    void setSwipeBackEnabled(boolean enable);

    /**
     * Scrolls the page out of the window, then finishes the activity.
     */
    void scrollToFinishActivity();
}
