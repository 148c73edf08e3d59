package com.welvavan.utils;

import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Loads the next page of a comment list near its end (see LoadMoreHelper).
 */
public class ListLoadMoreHelper extends LoadMoreHelper {

    public interface LoadMoreCallback {
        void onLoadMore();

        boolean canLoadMore();
    }

    public ListLoadMoreHelper(ListView listView) {
        super(listView);
    }

    public void setLoadMoreCallback(final LoadMoreCallback callback) {
        setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                callback.onLoadMore();
            }

            @Override
            public boolean hasMore() {
                return callback.canLoadMore();
            }
        });
    }

    /** The page arrived (or none will): ready for the next one. */
    public void loadComplete() {
        reset();
    }

    public void setExtraScrollListener(AbsListView.OnScrollListener listener) {
        setOnScrollListener(listener);
    }
}
