package com.welvavan.utils;

import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Loads the next page of a list when it is scrolled near its end (LoadMoreHelper with its
 * footers), asking a Callback or an OnLoadMoreListener.
 */
public class LoadMoreScrollListener extends LoadMoreHelper {

    /**
     * Asked whether to load (shouldLoadData, or canLoadMore) and told to load (onLoadData, or
     * onLoadMore); implement one pair.
     */
    public interface Callback {
        default boolean shouldLoadData() {
            return canLoadMore();
        }

        default void onLoadData() {
            onLoadMore();
        }

        default boolean canLoadMore() {
            return false;
        }

        default void onLoadMore() {
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();

        boolean shouldLoadMore();
    }

    public LoadMoreScrollListener(ListView listView) {
        super(listView);
    }

    public void setCallback(final Callback callback) {
        setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                callback.onLoadData();
            }

            @Override
            public boolean hasMore() {
                return callback.shouldLoadData();
            }
        });
    }

    public void setOnLoadMoreListener(final OnLoadMoreListener listener) {
        setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                listener.onLoadMore();
            }

            @Override
            public boolean hasMore() {
                return listener.shouldLoadMore();
            }
        });
    }

    /** A page arrived (or there is none to wait for): ready for the next one. */
    public void onLoadComplete() {
        reset();
    }

    /** The page failed: the error footer offers a retry. */
    public void onLoadFailed() {
        showError();
    }

    public void setExtraScrollListener(AbsListView.OnScrollListener listener) {
        setOnScrollListener(listener);
    }
}
