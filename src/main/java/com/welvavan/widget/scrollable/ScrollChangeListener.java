package com.welvavan.widget.scrollable;

/**
 * Hears each scroll of {@link ScrollableLayout}.
 */
public interface ScrollChangeListener {
    void onScrollChanged(int y, int oldY, int maxY);
}
