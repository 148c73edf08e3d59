package com.welvavan.widget.scrollable;

/**
 * A page inside {@link ScrollableLayout} that carries on a fling the layout could not use up:
 * it scrolls its content by y pixels in duration ms.
 */
public interface ScrollableContent {
    void onFlingOver(int y, long duration);
}
