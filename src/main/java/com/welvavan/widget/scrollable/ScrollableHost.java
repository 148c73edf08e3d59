package com.welvavan.widget.scrollable;

/**
 * A page inside {@link ScrollableLayout} that answers whether its content can scroll further.
 */
public interface ScrollableHost {
    boolean canScrollVertically(int direction);
}
