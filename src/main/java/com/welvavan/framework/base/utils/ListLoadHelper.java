package com.welvavan.framework.base.utils;

import android.widget.AbsListView;

/**
 * Scroll listener of a list that asks for the next page when the last item shows. While a page
 * is loading no further request is made; resetLoading allows the next one.
 */
public class ListLoadHelper implements AbsListView.OnScrollListener {

    /**
     * Gives the next page, and tells whether there is one.
     */
    public interface LoadMoreListener {
        void onLoadMore();

        boolean hasMore();
    }

    private final AbsListView listView;
    private LoadMoreListener loadMoreListener;
    private boolean loading;

    public ListLoadHelper(AbsListView listView) {
        this.listView = listView;
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void resetLoading() {
        loading = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (loading || loadMoreListener == null || totalItemCount == 0) {
            return;
        }
        if (firstVisibleItem + visibleItemCount >= totalItemCount && loadMoreListener.hasMore()) {
            loading = true;
            loadMoreListener.onLoadMore();
        }
    }
}
