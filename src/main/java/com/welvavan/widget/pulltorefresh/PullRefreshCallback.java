/*
 * Declares what a pull-to-refresh header must offer: state changes, an integer state, hiding
 * loading, and content height.
 */
package com.welvavan.widget.pulltorefresh;

public interface PullRefreshCallback {

    public void reset();

    public void onRefreshing();

    public void onRelease();

    public void setState(int state);

    public int getState();

    public void hideLoading();

    public int getContentHeight();
}
