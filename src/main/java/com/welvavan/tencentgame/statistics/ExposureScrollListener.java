/*
 * Runs an exposure pass on an AbsListView each time scrolling comes to rest, handing the work to
 * the given ZoneExposureTracker.
 */
package com.welvavan.tencentgame.statistics;

import android.widget.AbsListView;

import androidx.annotation.NonNull;

import com.welvavan.framework.base.utils.Preconditions;

/**
 * 曝光的滚动监听
 */

public class ExposureScrollListener implements AbsListView.OnScrollListener{

    private ZoneExposureTracker exposureTracker;

    public ExposureScrollListener(@NonNull ZoneExposureTracker exposureTracker){
        Preconditions.checkNotNull(exposureTracker);
        this.exposureTracker = exposureTracker;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the idle state counts, so one gesture, fling included, triggers a single pass
        // instead of one per frame.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            return;
        }

        exposureTracker.trackAbsListView(view);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
