/*
 * Scroll listener for ListView-style widgets that asks an ExposureTracker to report the visible
 * rows each time scrolling comes to rest; touch scrolling, flinging and per-frame scroll callbacks
 * do nothing, so rows passed over mid-fling are not reported.
 */
package com.welvavan.statistics.gameexposure;

import android.widget.AbsListView;

import androidx.annotation.NonNull;

import com.welvavan.framework.base.utils.Preconditions;

public class ExposureListViewScrollListener implements AbsListView.OnScrollListener {

    private ExposureTracker tracker;

    public ExposureListViewScrollListener(@NonNull ExposureTracker tracker) {
        Preconditions.checkNotNull(tracker);
        this.tracker = tracker;
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                AbsListView listView = view;
                tracker.reportListViewItems(listView);
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                break;
            case SCROLL_STATE_FLING:
                break;
        }
    }

    /**
     * Left empty: visibility is only checked when scrolling goes idle.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
