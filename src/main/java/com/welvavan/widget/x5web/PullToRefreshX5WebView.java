package com.welvavan.widget.x5web;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.welvavan.widget.webview.WebViewCompat;

/**
 * Pull-to-refresh around an X5 web view (held by a {@link WebViewCompat}): a pull starts when
 * the page is at its top.
 */
public class PullToRefreshX5WebView extends PullToRefreshBase<WebViewCompat> {

    public PullToRefreshX5WebView(Context context) {
        super(context);
    }

    public PullToRefreshX5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected WebViewCompat createRefreshableView(Context context, AttributeSet attrs) {
        return new WebViewCompat(context, attrs);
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
