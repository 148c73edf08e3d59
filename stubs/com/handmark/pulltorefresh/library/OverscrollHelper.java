// Stand-in for the handmark Android-PullToRefresh library, which no registry serves: lets a wrapped
// view's fling overscroll show the header or footer of its PullToRefreshBase.
package com.handmark.pulltorefresh.library;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;

public final class OverscrollHelper {

    private OverscrollHelper() {
    }

    public static void overScrollBy(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY, int scrollY,
                                    int scrollRange, int fuzzyThreshold, float scaleFactor, boolean isTouchEvent) {
        if (view.isRefreshing()) return;
        final Mode mode = view.getMode();
        if (mode.permitsPullToRefresh() && !isTouchEvent && deltaY != 0) {
            final int newScroll = deltaY + scrollY;
            if (newScroll < -fuzzyThreshold) {
                if (mode.showHeaderLoadingLayout()) {
                    if (scrollY == 0) view.setState(State.OVERSCROLLING);
                    view.setHeaderScroll((int) (scaleFactor * (view.getHeaderScroll() + newScroll)));
                }
            } else if (newScroll > scrollRange + fuzzyThreshold) {
                if (mode.showFooterLoadingLayout()) {
                    if (scrollY == 0) view.setState(State.OVERSCROLLING);
                    view.setHeaderScroll((int) (scaleFactor * (view.getHeaderScroll() + newScroll - scrollRange)));
                }
            } else if (Math.abs(newScroll) <= fuzzyThreshold || Math.abs(newScroll - scrollRange) <= fuzzyThreshold) {
                view.setState(State.RESET);
            }
        } else if (isTouchEvent && view.getState() == State.OVERSCROLLING) {
            view.setState(State.RESET);
        }
    }
}
