package com.welvavan.widget.swipetoload;

/**
 * A header or footer of {@link SwipeToLoadLayout} that follows the swipe states.
 */
public interface SwipeTrigger extends SwipeStatusListener {
}
