/*
 * RecyclerView counterpart of ExposureScrollListener: when scrolling settles, it hands the layout
 * manager to the tracker.
 */
package com.welvavan.tencentgame.statistics;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvavan.framework.base.utils.Preconditions;

/**
 * 曝光的滚动监听
 */

public class TencentExposureRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    private ZoneExposureTracker exposureTracker;

    public TencentExposureRecyclerViewScrollListener(@NonNull ZoneExposureTracker trackUtil) {
        Preconditions.checkNotNull(trackUtil);
        this.exposureTracker = trackUtil;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Dragging and settling states are ignored; only the change to idle tracks.
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // A RecyclerView without a layout manager has nothing laid out to inspect, so the pass is
        // skipped.
        if (layoutManager == null) {
            return;
        }
        exposureTracker.trackRecyclerView(layoutManager);
    }
}
