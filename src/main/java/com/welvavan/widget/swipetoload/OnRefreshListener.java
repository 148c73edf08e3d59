package com.welvavan.widget.swipetoload;

/**
 *
 * This interface definition for a callback to be invoked when a view has been refresh.
 *
 */
public interface OnRefreshListener
{
    /**
     * Called when a view has been triggered to refresh.
     */
    void onRefresh();
}
