package com.welvavan.widget;

/**
 * {@link LoadMoreHelper} under the name the tool pages use: loads more as a RecyclerView nears
 * its end.
 */
public class RecyclerLoadMoreHelper extends LoadMoreHelper {

    public RecyclerLoadMoreHelper(LoadCallback callback, boolean reverse) {
        super(callback, reverse);
    }
}
