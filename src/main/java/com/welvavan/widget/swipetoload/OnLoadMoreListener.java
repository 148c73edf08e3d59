package com.welvavan.widget.swipetoload;

/**
 *
 * This interface definition for a callback to be invoked when a view has been load more.
 *
 */
public interface OnLoadMoreListener
{
    /**
     * Called when a view has been triggered to load more
     */
    void onLoadMore();
}
