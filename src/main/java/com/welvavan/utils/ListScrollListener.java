package com.welvavan.utils;

import android.widget.ListView;

/**
 * Loads the next page of the selection list near its end (see LoadMoreHelper).
 */
public class ListScrollListener extends LoadMoreHelper {

    public interface Callback extends LoadMoreHelper.OnLoadMoreListener {
    }

    public ListScrollListener(ListView listView) {
        super(listView);
    }

    public void setCallback(Callback callback) {
        setOnLoadMoreListener(callback);
    }

    /** The page arrived (or none will): ready for the next one. */
    public void finishLoading() {
        reset();
    }
}
