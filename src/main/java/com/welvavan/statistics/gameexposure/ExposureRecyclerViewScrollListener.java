/*
 * RecyclerView counterpart of the ListView listener: when scrolling stops it hands the layout
 * manager to the tracker, and dragging or settling does nothing.
 */
package com.welvavan.statistics.gameexposure;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvavan.framework.base.utils.Preconditions;

public class ExposureRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    private ExposureTracker tracker;

    public ExposureRecyclerViewScrollListener(@NonNull ExposureTracker tracker) {
        Preconditions.checkNotNull(tracker);
        this.tracker = tracker;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                // A RecyclerView without a layout manager has no visible items to read, and
                // reportLayoutItems rejects null, so the report is skipped.
                if (lm == null) {
                    return;
                }

                tracker.reportLayoutItems(lm);
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                break;
        }
    }
}
