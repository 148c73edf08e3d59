package com.welvavan.widget.swipetoload;

/**
 *
 * This interface triggers when refreshing data.
 *
 */
public interface RefreshTrigger
{
    /**
     * RefreshTrigger is ready to refresh data.
     */
    void onRefresh();

}
