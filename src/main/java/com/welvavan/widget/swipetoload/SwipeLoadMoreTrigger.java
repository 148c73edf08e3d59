package com.welvavan.widget.swipetoload;

/**
 * A footer of {@link SwipeToLoadLayout} that shows loading or that there is no more.
 */
public interface SwipeLoadMoreTrigger {

    void showLoading();

    void showNoMore();
}
