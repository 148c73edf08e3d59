package com.welvavan.widget.swipetoload;

import android.view.View;

/**
 * Callback of Header
 */
class SwipeToLoadLayout$3 extends SwipeToLoadLayout.RefreshAdapter {

    /**
     * Callbacks read refreshView and stateChecks from the enclosing layout on every call, so a
     * replaced header is used from the next event.
     */
    SwipeToLoadLayout$3(SwipeToLoadLayout this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onPrepare() {
        // The header becomes visible only when leaving the default state; onReset hides it again
        // under the same state check.
        if (this$0.refreshView != null && this$0.refreshView instanceof SwipeStatusListener) {
            if (SwipeToLoadLayout.SwipeStateChecks.isStatusDefault(this$0.stateChecks)) {
                this$0.refreshView.setVisibility(View.VISIBLE);
                ((SwipeStatusListener) this$0.refreshView).onPrepare();
            }
        }
    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        if (this$0.refreshView != null && this$0.refreshView instanceof SwipeStatusListener) {
            if (SwipeToLoadLayout.SwipeStateChecks.isSwipingToRefresh(this$0.stateChecks)) {
                // Shows the header again if onReset left it GONE.
                if (this$0.refreshView.getVisibility() != View.VISIBLE) {
                    this$0.refreshView.setVisibility(View.VISIBLE);
                }
                ((SwipeStatusListener) this$0.refreshView).onMove(y, isComplete, automatic);
            }
        }
    }

    @Override
    public void onRelease() {
        if (this$0.refreshView != null && this$0.refreshView instanceof SwipeStatusListener) {
            if (SwipeToLoadLayout.SwipeStateChecks.isReleasingToRefresh(this$0.stateChecks)) {
                ((SwipeStatusListener) this$0.refreshView).onRelease();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Needs only a RefreshTrigger header, not a SwipeStatusListener. The header updates before
        // the client listener, and the client listener is called only while refreshing.
        if (this$0.refreshView != null) {
            if (SwipeToLoadLayout.SwipeStateChecks.isRefreshing(this$0.stateChecks)) {
                if (this$0.refreshView instanceof RefreshTrigger) {
                    ((RefreshTrigger) this$0.refreshView).onRefresh();
                }
                if (this$0.onRefreshListener != null) {
                    this$0.onRefreshListener.onRefresh();
                }
            }
        }
    }

    @Override
    public void onComplete() {
        // Forwarded in any state.
        if (this$0.refreshView != null && this$0.refreshView instanceof SwipeStatusListener) {
            ((SwipeStatusListener) this$0.refreshView).onComplete();
        }
    }

    @Override
    public void onReset() {
        if (this$0.refreshView != null && this$0.refreshView instanceof SwipeStatusListener) {
            if (SwipeToLoadLayout.SwipeStateChecks.isStatusDefault(this$0.stateChecks)) {
                ((SwipeStatusListener) this$0.refreshView).onReset();
                // GONE takes the header out of layout until the next onPrepare or onMove.
                this$0.refreshView.setVisibility(View.GONE);
            }
        }
    }

    final SwipeToLoadLayout this$0;
}
