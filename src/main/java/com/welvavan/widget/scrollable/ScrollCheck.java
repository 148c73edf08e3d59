package com.welvavan.widget.scrollable;

/**
 * Tells {@link ScrollableLayout} whether its scrolling content can still scroll in a direction
 * (negative: up, positive: down).
 */
public interface ScrollCheck {
    boolean canScrollVertically(int direction);
}
