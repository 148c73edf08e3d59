/*
 * Wraps a BridgeWebView in the pull-to-refresh base so that a vertical pull reloads the page. The
 * base gets its child from createRefreshableView, which hands off to createWebView. The two
 * readiness checks compare the web view's scroll position with its top edge and with the bottom of
 * its scaled content. Each constructor calls init after its super constructor; init installs a
 * shared listener that reloads the page and a chrome client that ends the refresh when loading
 * reaches full progress. Instance state is saved and restored through both the base and the web
 * view's own saveState/restoreState.
 */
package com.welvavan.h5.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.OverscrollHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.welvavan.h5.H5ResourceIds;
import com.welvavan.h5.jsbridge.BridgeWebView;

public class PullToRefreshBridgeWebView extends PullToRefreshBase<BridgeWebView>
{

    public final PullToRefreshBase.Orientation getPullToRefreshScrollDirection()
    {
        return PullToRefreshBase.Orientation.VERTICAL;
    }

    protected BridgeWebView createWebView(Context context, AttributeSet attrs)
    {
        BridgeWebView webView = new BridgeWebView(context, attrs);
        // Gives the child a fixed id from the resource table so that it can be found by id.
        webView.setId(H5ResourceIds.id.webview);
        return webView;
    }

    protected boolean isReadyForPullStart()
    {
        // A pull from the start is allowed only when the page is scrolled fully to the top; any
        // positive scrollY blocks it.
        return ((BridgeWebView)mRefreshableView).getScrollY() == 0;
    }

    protected boolean isReadyForPullEnd()
    {
        // Content height is in CSS pixels, so it is multiplied by the zoom scale and floored to
        // get the on-screen height. For example, a height of 1000 at scale 1.5 gives 1500, and
        // with a 600-pixel view any scrollY of 900 or more counts as the bottom.
        float f = ((BridgeWebView)mRefreshableView).getContentHeight();
        double d = Math.floor(f * ((BridgeWebView)mRefreshableView).getScale());
        return (double)((BridgeWebView)mRefreshableView).getScrollY() >= d - (double)((BridgeWebView)mRefreshableView).getHeight();
    }

    protected void onPtrRestoreInstanceState(Bundle savedInstanceState)
    {
        // The base's state is restored first, and then the web view's state is restored from the
        // same bundle.
        super.onPtrRestoreInstanceState(savedInstanceState);
        ((BridgeWebView)mRefreshableView).restoreState(savedInstanceState);
    }

    protected void onPtrSaveInstanceState(Bundle saveState)
    {
        super.onPtrSaveInstanceState(saveState);
        ((BridgeWebView)mRefreshableView).saveState(saveState);
    }

    protected BridgeWebView createRefreshableView(Context context, AttributeSet attrs)
    {
        return createWebView(context, attrs);
    }

    public PullToRefreshBridgeWebView(Context context)
    {
        super(context);
        // init reads mRefreshableView, which the base constructor creates, so it has to run after
        // super.
        init();
    }

    public PullToRefreshBridgeWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public PullToRefreshBridgeWebView(Context context, PullToRefreshBase.Mode mode)
    {
        super(context, mode);
        init();
    }

    public PullToRefreshBridgeWebView(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle style)
    {
        super(context, mode, style);
        init();
    }

    /**
     * Web view subclass that also passes each overscroll to OverscrollHelper so the pull indicator
     * can follow an over-scroll; getScrollRange measures how far the scaled content is taller than
     * the padded view.
     */
    @TargetApi(9)
    final class InternalWebViewSDK9 extends BridgeWebView
    {

        static final int OVERSCROLL_FUZZY_THRESHOLD = 2;
        static final float OVERSCROLL_SCALE_FACTOR = 1.5F;

        protected final boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent)
        {
            // The web view's own result is returned unchanged, so the helper call only adds pull
            // feedback on top of normal scrolling. The helper receives the literal 2, which equals
            // OVERSCROLL_FUZZY_THRESHOLD.
            boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
            OverscrollHelper.overScrollBy(PullToRefreshBridgeWebView.this, deltaX, scrollX, deltaY, scrollY, getScrollRange(), 2, OVERSCROLL_SCALE_FACTOR, isTouchEvent);
            return returnValue;
        }

        private int getScrollRange()
        {
            float f = ((BridgeWebView)mRefreshableView).getContentHeight();

            // The range is clamped to zero when the content is shorter than the view. For example,
            // content of 400 at scale 1 in a 600-pixel view with no padding gives max(0, -200) =
            // 0.
            return (int)Math.max(0.0D, Math.floor(f * ((BridgeWebView)mRefreshableView).getScale()) - (double)(getHeight() - getPaddingBottom() - getPaddingTop()));
        }

        public InternalWebViewSDK9(Context context, AttributeSet attrs)
        {
            super(context, attrs);
        }
    }

    /**
     * Holds no state, so one static instance serves every view. It reloads whichever view was
     * pulled, and the refresh is then ended by the chrome client below.
     */
    private static final OnRefreshListener defaultOnRefreshListener = new OnRefreshListener<BridgeWebView>() {

        public void onRefresh(PullToRefreshBase<BridgeWebView> refreshView)
        {
            refreshView.getRefreshableView().reload();
        }

    };

    private final WebChromeClient defaultWebChromeClient = new WebChromeClient(){

        public void onProgressChanged(WebView view, int newProgress){
            // Only the exact value 100 ends the refresh; intermediate progress updates leave the
            // refreshing indicator in place.
            if(newProgress == 100)
                onRefreshComplete();
        }

    };

    /**
     * Replaces any chrome client set before init. A client set on the web view later would replace
     * this one, and then onRefreshComplete would no longer be called.
     */
    private void init(){
        setOnRefreshListener(defaultOnRefreshListener);
        ((BridgeWebView)mRefreshableView).setWebChromeClient(defaultWebChromeClient);
    }

}
