package com.welvavan.widget.x5web;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-to-refresh around an {@link X5WebView}: a pull starts when the page is at its top.
 */
public class PullToRefreshX5WebView extends PullToRefreshBase<X5WebView> {

    public PullToRefreshX5WebView(Context context) {
        super(context);
    }

    public PullToRefreshX5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected X5WebView createRefreshableView(Context context, AttributeSet attrs) {
        return new X5WebView(context, attrs);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getWebScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return false;
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }
}
