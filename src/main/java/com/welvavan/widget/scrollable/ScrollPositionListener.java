package com.welvavan.widget.scrollable;

/**
 * Hears a fling that went past the header: the content should scroll on by y pixels in duration ms.
 */
public interface ScrollPositionListener {
    void onScrollPosition(int y, long duration);
}
