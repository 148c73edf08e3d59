package com.welvavan.widget.scrollable;

/**
 * Hears each scroll of {@link ScrollableLayout}.
 */
public interface OnScrollListener {
    void onScroll(int currentY, int oldY, int maxY);
}
