package com.welvavan.widget.swipetoload;

/**
 * A header of {@link SwipeToLoadLayout} that shows the refreshing state.
 */
public interface SwipeRefreshTrigger extends RefreshTrigger {
}
