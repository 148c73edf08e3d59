package com.welvavan.widget.swipetoload;

/**
 *
 * This interface triggers when loading more data.
 *
 */
public interface LoadMoreTrigger
{
    /**
     * LoadMoreTrigger is ready to load more.
     */
    void onLoadMore();

    /**
     * There is no more data to load.
     */
    void onNoMore();
}
