package com.welvavan.widget.scrollable;

/**
 * {@link ScrollCheck} under the name the game pages use.
 */
public interface CanScrollListener extends ScrollCheck {
}
