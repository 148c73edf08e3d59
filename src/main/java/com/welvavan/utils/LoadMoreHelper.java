/*
 * Drives endless loading for a list. When scrolling comes near the end and the listener reports
 * more data, it shows a loading indicator and calls onLoadMore. The loading and inError flags stop
 * repeat requests until the caller calls showError or reset. Each constructor picks a display
 * target: ListView footers, views added to a container, or just the visibility of one status view.
 * Scroll events are also forwarded to an optional second listener, and the retry click on the
 * error view can start a new load.
 */
package com.welvavan.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.welvavan.bbs.R;

public class LoadMoreHelper implements AbsListView.OnScrollListener {
    
    private static final int DEFAULT_PRELOAD_COUNT = 1;

    private ListView listView;
    private View loadMoreView;
    private View loadErrorView;
    private View statusView;
    private ViewGroup container;
    
    /**
     * This flag is set only in onScroll, so the retry click uses the position from the last scroll
     * event.
     */
    private boolean nearBottom;
    private boolean loading = false;
    /**
     * The number of items from the end at which loading starts.
     */
    private int preloadThreshold = DEFAULT_PRELOAD_COUNT;
    private OnLoadMoreListener loadMoreListener;
    private AbsListView.OnScrollListener scrollListener;

    private View.OnClickListener errorRetryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // wasError is captured before the flag is cleared. The retry check below then starts a
            // load only if this click came while an error was showing.
            boolean wasError = inError;
            inError = false;
            
            if (container != null) {
                container.removeView(loadErrorView);
            }
            if (listView != null) {
                listView.removeFooterView(loadErrorView);
            }
            if (statusView != null) {
                statusView.setVisibility(View.GONE);
            }
            
            // A retry starts only if the list is still near the bottom, nothing is loading and the
            // listener reports more data.
            if (loadMoreListener != null && nearBottom && !loading 
                && !inError && wasError && loadMoreListener.hasMore()) {
                showLoading();
                loadMoreListener.onLoadMore();
            }
        }
    };

    private boolean inError = false;

    public interface OnLoadMoreListener {
        public void onLoadMore();
        
        public boolean hasMore();
    }

    public LoadMoreHelper(ListView listView) {
        this.listView = listView;
        LayoutInflater inflater = (LayoutInflater) listView.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The views are inflated with no parent, and they are attached only when showLoading or
        // showError runs.
        loadMoreView = inflater.inflate(R.layout.layout_load_more, null);
        loadErrorView = inflater.inflate(R.layout.layout_load_error, null);
        loadErrorView.setOnClickListener(errorRetryListener);
    }

    public LoadMoreHelper(ViewGroup container, int resId) {
        this.container = container;
        
        setLoadMoreLayout(resId);
    }

    /**
     * In status view mode no loading or error views are inflated, and only the status view's
     * visibility changes.
     */
    public LoadMoreHelper(View statusView) {
        this.statusView = statusView;
    }

    /**
     * Call this after a load finishes successfully or the data is replaced. It clears both flags
     * so the next scroll near the end can trigger onLoadMore again.
     */
    public void reset() {
        loading = false;
        inError = false;
        
        if (container != null) {
            container.removeView(loadMoreView);
        }
        if (listView != null) {
            listView.removeFooterView(loadMoreView);
            listView.removeFooterView(loadErrorView);
        }
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }
    }

    public void showError() {
        // When the list adapter has no items, it returns before changing any flag or view.
        if (listView != null && listView.getAdapter() != null 
            && listView.getAdapter().getCount() == 0) {
            return;
        }
        
        inError = true;
        loading = false;
        
        if (container != null) {
            container.removeView(loadMoreView);
            container.removeView(loadErrorView);
            // Each view is removed before it is added, so repeat calls don't attach it twice.
            container.addView(loadErrorView);
        }
        if (listView != null) {
            listView.removeFooterView(loadMoreView);
            listView.removeFooterView(loadErrorView);
            listView.addFooterView(loadErrorView);
        }
        if (statusView != null) {
            statusView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Setting loading before onLoadMore runs stops further scroll events from starting duplicate
     * requests.
     */
    protected void showLoading() {
        loading = true;
        inError = false;
        
        if (container != null) {
            container.addView(loadMoreView);
            container.removeView(loadErrorView);
        }
        if (listView != null) {
            listView.addFooterView(loadMoreView);
            listView.removeFooterView(loadErrorView);
        }
        if (statusView != null) {
            statusView.setVisibility(View.VISIBLE);
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    protected void setLoadMoreLayout(int resId) {
        if (container != null) {
            LayoutInflater inflater = (LayoutInflater) container.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            loadMoreView = inflater.inflate(resId, null);
            loadErrorView = inflater.inflate(R.layout.layout_load_error, null);
            loadErrorView.setOnClickListener(errorRetryListener);
        }
    }

    public void setOnScrollListener(AbsListView.OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example with threshold 1: total 20, first visible 15, 4 visible gives 19 >= 19, so it is
        // near the bottom. The totalItemCount > 0 check stops an empty list from counting, since 0
        // >= -1 would be true.
        nearBottom = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - preloadThreshold;
        
        if (loadMoreListener != null && nearBottom && !loading && !inError 
            && loadMoreListener.hasMore()) {
            showLoading();
            loadMoreListener.onLoadMore();
        }
        
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * A larger count starts loading earlier, and 0 waits until the last item is visible.
     */
    public void setPreloadThreshold(int count) {
        this.preloadThreshold = count;
    }

}
