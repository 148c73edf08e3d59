/*
 * Drives paging for a RecyclerView. attachTo adds a scroll listener that skips scrolls against the
 * loading direction and skips any scroll while the callback reports a load in progress. Otherwise
 * it calls onLoadMore once the last fully visible item is within six positions of the end.
 */
package com.welvavan.widget;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 加载更多辅助类
 */
public class LoadMoreHelper {

    private final LoadCallback callback;
    private final boolean reverse;

    public LoadMoreHelper(LoadCallback callback, boolean reverse) {
        this.callback = callback;
        this.reverse = reverse;
    }

    /**
     * 将加载辅助类附着到RecyclerView
     *
     * @param listView 列表视图RecyclerView
     */
    public void attachTo(RecyclerView listView) {
        // The list must already have a LinearLayoutManager (or subclass); any other manager fails
        // this cast.
        LinearLayoutManager layout = (LinearLayoutManager) listView.getLayoutManager();
        EndlessScrollListener listener = new EndlessScrollListener(layout, callback, reverse);
        listView.addOnScrollListener(listener);
    }

    public interface LoadCallback {

        /**
         * @return 是否正在加载
         */
        boolean isLoading();

        /**
         * 加载更多信息的回调
         */
        void onLoadMore();
    }

    private static class EndlessScrollListener extends RecyclerView.OnScrollListener {
        private static final int PREFETCH_COUNT = 6;
        private final LinearLayoutManager layoutManager;
        private final LoadCallback callback;
        private final boolean reverse;

        private EndlessScrollListener(LinearLayoutManager layoutManager, LoadCallback callback, boolean reverse) {
            this.layoutManager = layoutManager;
            this.callback = callback;
            this.reverse = reverse;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // The callback has to report true until its load finishes, or every further scroll
            // event calls onLoadMore again.
            if (callback.isLoading()) {
                return;
            }

            // reverse only flips which scroll direction is ignored; a dy of 0 passes both checks.
            if (reverse && dy > 0) {
                return;
            }

            if (!reverse && dy < 0) {
                return;
            }

            int totalCount = layoutManager.getItemCount();
            int lastCompletelyViewIndex = layoutManager.findLastCompletelyVisibleItemPosition();
            // Example: 20 items, last fully visible index 14 gives 14 >= 14, so it loads. With six
            // or fewer items the threshold is zero or less, so any qualifying scroll with an item
            // fully shown loads.
            boolean needLoadMore = lastCompletelyViewIndex >= (totalCount - PREFETCH_COUNT);
            if (needLoadMore) {
                callback.onLoadMore();
            }
        }
    }
}
