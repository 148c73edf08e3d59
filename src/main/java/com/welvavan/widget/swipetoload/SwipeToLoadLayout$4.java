package com.welvavan.widget.swipetoload;

import android.view.View;

/**
 * Callback of Footer
 */
class SwipeToLoadLayout$4 extends SwipeToLoadLayout.LoadMoreAdapter {

    /**
     * Footer counterpart of the header callback. It reads loadMoreView and stateChecks from the
     * enclosing layout on every call.
     */
    SwipeToLoadLayout$4(SwipeToLoadLayout this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onPrepare() {
        // The footer becomes visible only when leaving the default state; onReset hides it again
        // under the same check.
        if (this$0.loadMoreView != null && this$0.loadMoreView instanceof SwipeStatusListener) {
            if (SwipeToLoadLayout.SwipeStateChecks.isStatusDefault(this$0.stateChecks)) {
                this$0.loadMoreView.setVisibility(View.VISIBLE);
                ((SwipeStatusListener) this$0.loadMoreView).onPrepare();
            }
        }
    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        if (this$0.loadMoreView != null && this$0.loadMoreView instanceof SwipeStatusListener) {
            if (SwipeToLoadLayout.SwipeStateChecks.isSwipingToLoadMore(this$0.stateChecks)) {
                // Shows the footer again if onReset left it GONE.
                if (this$0.loadMoreView.getVisibility() != View.VISIBLE) {
                    this$0.loadMoreView.setVisibility(View.VISIBLE);
                }
                ((SwipeStatusListener) this$0.loadMoreView).onMove(y, isComplete, automatic);
            }
        }
    }

    @Override
    public void onRelease() {
        if (this$0.loadMoreView != null && this$0.loadMoreView instanceof SwipeStatusListener) {
            if (SwipeToLoadLayout.SwipeStateChecks.isReleasingToLoadMore(this$0.stateChecks)) {
                ((SwipeStatusListener) this$0.loadMoreView).onRelease();
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Needs only a LoadMoreTrigger footer. The footer updates before the client listener, and
        // the client listener is called only while loading more.
        if (this$0.loadMoreView != null) {
            if (SwipeToLoadLayout.SwipeStateChecks.isLoadingMore(this$0.stateChecks)) {
                if (this$0.loadMoreView instanceof LoadMoreTrigger) {
                    ((LoadMoreTrigger) this$0.loadMoreView).onLoadMore();
                }
                if (this$0.onLoadMoreListener != null) {
                    this$0.onLoadMoreListener.onLoadMore();
                }
            }
        }
    }

    @Override
    public void onNoMore() {
        // Forwarded in any state and never reaches onLoadMoreListener.
        if (this$0.loadMoreView != null && this$0.loadMoreView instanceof LoadMoreTrigger) {
            ((LoadMoreTrigger) this$0.loadMoreView).onNoMore();
        }
    }

    @Override
    public void onComplete() {
        // Forwarded in any state.
        if (this$0.loadMoreView != null && this$0.loadMoreView instanceof SwipeStatusListener) {
            ((SwipeStatusListener) this$0.loadMoreView).onComplete();
        }
    }

    @Override
    public void onReset() {
        if (this$0.loadMoreView != null && this$0.loadMoreView instanceof SwipeStatusListener) {
            if (SwipeToLoadLayout.SwipeStateChecks.isStatusDefault(this$0.stateChecks)) {
                ((SwipeStatusListener) this$0.loadMoreView).onReset();
                // GONE takes the footer out of layout until the next onPrepare or onMove.
                this$0.loadMoreView.setVisibility(View.GONE);
            }
        }
    }

    final SwipeToLoadLayout this$0;
}
