package com.welvavan.widget.swipetoload;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

/**
 * Swipe down to refresh and up to load more around one scrolling target. Its children are the
 * target, a header (a {@link RefreshTrigger} view) above it and a footer (a {@link LoadMoreTrigger}
 * or {@link SwipeLoadMoreTrigger} view) below it, shown as the target is dragged. Releasing past
 * the header's (footer's) height refreshes (loads more) until {@link #setRefreshing(boolean)}
 * ({@link #setLoadingMore(boolean)}) ends it. The header and footer hear each state through the
 * callbacks {@link RefreshCallback} and {@link LoadMoreCallback}.
 */
public class SwipeToLoadLayout extends ViewGroup {

    private static final float DRAG_RATIO = 0.5f;
    private static final long RETURN_DURATION = 200;

    View refreshView;
    View loadMoreView;
    private View targetView;
    int stateChecks = SwipeStateChecks.STATUS_DEFAULT;
    OnRefreshListener onRefreshListener;
    OnLoadMoreListener onLoadMoreListener;

    private final RefreshAdapter refreshCallback = new RefreshCallback(this);
    private final LoadMoreAdapter loadMoreCallback = new LoadMoreCallback(this);
    private final int touchSlop;
    private int targetOffset;
    private float downY;
    private float lastY;
    private boolean dragging;
    private ValueAnimator animator;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public boolean isRefreshing() {
        return SwipeStateChecks.isRefreshing(stateChecks);
    }

    public boolean isLoadingMore() {
        return SwipeStateChecks.isLoadingMore(stateChecks);
    }

    /**
     * true shows the header and refreshes; false ends a refresh and hides the header.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing && SwipeStateChecks.isStatusDefault(stateChecks) && refreshView != null) {
            refreshCallback.onPrepare();
            stateChecks = SwipeStateChecks.STATUS_REFRESHING;
            animateTo(refreshView.getMeasuredHeight(), true);
        } else if (!refreshing && SwipeStateChecks.isRefreshing(stateChecks)) {
            refreshCallback.onComplete();
            stateChecks = SwipeStateChecks.STATUS_REFRESH_RETURNING;
            animateTo(0, false);
        }
    }

    /**
     * true shows the footer and loads more; false ends the load and hides the footer.
     */
    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore && SwipeStateChecks.isStatusDefault(stateChecks) && loadMoreView != null) {
            loadMoreCallback.onPrepare();
            stateChecks = SwipeStateChecks.STATUS_LOADING_MORE;
            animateTo(-loadMoreView.getMeasuredHeight(), true);
        } else if (!loadingMore && SwipeStateChecks.isLoadingMore(stateChecks)) {
            loadMoreCallback.onComplete();
            stateChecks = SwipeStateChecks.STATUS_LOAD_MORE_RETURNING;
            animateTo(0, false);
        }
    }

    /**
     * Tells the footer that there is nothing more to load.
     */
    public void setNoMore() {
        loadMoreCallback.onNoMore();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (refreshView == null && child instanceof RefreshTrigger) {
                refreshView = child;
            } else if (loadMoreView == null && (child instanceof LoadMoreTrigger || child instanceof SwipeLoadMoreTrigger)) {
                loadMoreView = child;
            } else if (targetView == null) {
                targetView = child;
            }
        }
        if (refreshView != null) {
            refreshView.setVisibility(GONE);
        }
        if (loadMoreView != null) {
            loadMoreView.setVisibility(GONE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (targetView != null) {
            targetView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        int wrapSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        if (refreshView != null) {
            refreshView.measure(widthSpec, wrapSpec);
        }
        if (loadMoreView != null) {
            loadMoreView.measure(widthSpec, wrapSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop() + targetOffset;
        int right = left + getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int bottom = getMeasuredHeight() - getPaddingBottom() + targetOffset;
        if (targetView != null) {
            targetView.layout(left, top, right, bottom);
        }
        if (refreshView != null) {
            refreshView.layout(left, top - refreshView.getMeasuredHeight(), right, top);
        }
        if (loadMoreView != null) {
            loadMoreView.layout(left, bottom, right, bottom + loadMoreView.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (!dragging && Math.abs(dy) > touchSlop && SwipeStateChecks.isStatusDefault(stateChecks)) {
                    if (dy > 0 && refreshView != null && !canTargetScroll(-1)) {
                        dragging = true;
                        refreshCallback.onPrepare();
                        stateChecks = SwipeStateChecks.STATUS_SWIPING_TO_REFRESH;
                    } else if (dy < 0 && loadMoreView != null && !canTargetScroll(1)) {
                        dragging = true;
                        loadMoreCallback.onPrepare();
                        stateChecks = SwipeStateChecks.STATUS_SWIPING_TO_LOAD_MORE;
                    }
                    lastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    return onInterceptTouchEvent(event);
                }
                int offset = targetOffset + (int) ((event.getY() - lastY) * DRAG_RATIO);
                lastY = event.getY();
                onDrag(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    onDragEnd();
                }
                return true;
            default:
                return false;
        }
    }

    private boolean canTargetScroll(int direction) {
        return targetView != null && targetView.canScrollVertically(direction);
    }

    private void onDrag(int offset) {
        if (SwipeStateChecks.isRefreshStatus(stateChecks)) {
            setTargetOffset(Math.max(0, offset));
            stateChecks = targetOffset >= refreshView.getMeasuredHeight()
                    ? SwipeStateChecks.STATUS_RELEASE_TO_REFRESH : SwipeStateChecks.STATUS_SWIPING_TO_REFRESH;
        } else if (SwipeStateChecks.isLoadMoreStatus(stateChecks)) {
            setTargetOffset(Math.min(0, offset));
            stateChecks = -targetOffset >= loadMoreView.getMeasuredHeight()
                    ? SwipeStateChecks.STATUS_RELEASE_TO_LOAD_MORE : SwipeStateChecks.STATUS_SWIPING_TO_LOAD_MORE;
        }
    }

    private void onDragEnd() {
        if (SwipeStateChecks.isReleasingToRefresh(stateChecks)) {
            refreshCallback.onRelease();
            stateChecks = SwipeStateChecks.STATUS_REFRESHING;
            animateTo(refreshView.getMeasuredHeight(), true);
        } else if (SwipeStateChecks.isSwipingToRefresh(stateChecks)) {
            stateChecks = SwipeStateChecks.STATUS_REFRESH_RETURNING;
            animateTo(0, false);
        } else if (SwipeStateChecks.isReleasingToLoadMore(stateChecks)) {
            loadMoreCallback.onRelease();
            stateChecks = SwipeStateChecks.STATUS_LOADING_MORE;
            animateTo(-loadMoreView.getMeasuredHeight(), true);
        } else if (SwipeStateChecks.isSwipingToLoadMore(stateChecks)) {
            stateChecks = SwipeStateChecks.STATUS_LOAD_MORE_RETURNING;
            animateTo(0, false);
        }
    }

    private void setTargetOffset(int offset) {
        targetOffset = offset;
        requestLayout();
        if (SwipeStateChecks.isRefreshStatus(stateChecks)) {
            refreshCallback.onMove(offset, false, animator != null);
        } else if (SwipeStateChecks.isLoadMoreStatus(stateChecks)) {
            loadMoreCallback.onMove(offset, false, animator != null);
        }
    }

    /**
     * Moves the target to offset; then starts the refresh or load when trigger is set, else
     * returns to the default state.
     */
    private void animateTo(int offset, boolean trigger) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(targetOffset, offset);
        animator.setDuration(RETURN_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        OffsetAnimation listener = new OffsetAnimation(trigger);
        animator.addUpdateListener(listener);
        animator.addListener(listener);
        animator.start();
    }

    private final class OffsetAnimation extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {

        private final boolean trigger;
        private boolean canceled;

        OffsetAnimation(boolean trigger) {
            this.trigger = trigger;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            setTargetOffset((Integer) animation.getAnimatedValue());
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            canceled = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            animator = null;
            if (canceled) {
                return;
            }
            if (trigger) {
                if (SwipeStateChecks.isRefreshing(stateChecks)) {
                    refreshCallback.onRefresh();
                } else if (SwipeStateChecks.isLoadingMore(stateChecks)) {
                    loadMoreCallback.onLoadMore();
                }
            } else {
                stateChecks = SwipeStateChecks.STATUS_DEFAULT;
                refreshCallback.onReset();
                loadMoreCallback.onReset();
            }
        }
    }

    /**
     * The header's part of the swipe states.
     */
    abstract static class RefreshAdapter implements SwipeStatusListener, RefreshTrigger {
    }

    /**
     * The footer's part of the swipe states.
     */
    abstract static class LoadMoreAdapter implements SwipeStatusListener, LoadMoreTrigger {
    }

    /**
     * Callback of Header
     */
    private static final class RefreshCallback extends SwipeToLoadLayout.RefreshAdapter {

        /**
         * Callbacks read refreshView and stateChecks from the enclosing layout on every call, so a
         * replaced header is used from the next event.
         */
        RefreshCallback(SwipeToLoadLayout layout) {
            this.layout = layout;
        }

        @Override
        public void onPrepare() {
            // The header becomes visible only when leaving the default state; onReset hides it again
            // under the same state check.
            if (layout.refreshView != null && layout.refreshView instanceof SwipeStatusListener) {
                if (SwipeToLoadLayout.SwipeStateChecks.isStatusDefault(layout.stateChecks)) {
                    layout.refreshView.setVisibility(View.VISIBLE);
                    ((SwipeStatusListener) layout.refreshView).onPrepare();
                }
            }
        }

        @Override
        public void onMove(int y, boolean isComplete, boolean automatic) {
            if (layout.refreshView != null && layout.refreshView instanceof SwipeStatusListener) {
                if (SwipeToLoadLayout.SwipeStateChecks.isSwipingToRefresh(layout.stateChecks)) {
                    // Shows the header again if onReset left it GONE.
                    if (layout.refreshView.getVisibility() != View.VISIBLE) {
                        layout.refreshView.setVisibility(View.VISIBLE);
                    }
                    ((SwipeStatusListener) layout.refreshView).onMove(y, isComplete, automatic);
                }
            }
        }

        @Override
        public void onRelease() {
            if (layout.refreshView != null && layout.refreshView instanceof SwipeStatusListener) {
                if (SwipeToLoadLayout.SwipeStateChecks.isReleasingToRefresh(layout.stateChecks)) {
                    ((SwipeStatusListener) layout.refreshView).onRelease();
                }
            }
        }

        @Override
        public void onRefresh() {
            // Needs only a RefreshTrigger header, not a SwipeStatusListener. The header updates before
            // the client listener, and the client listener is called only while refreshing.
            if (layout.refreshView != null) {
                if (SwipeToLoadLayout.SwipeStateChecks.isRefreshing(layout.stateChecks)) {
                    if (layout.refreshView instanceof RefreshTrigger) {
                        ((RefreshTrigger) layout.refreshView).onRefresh();
                    }
                    if (layout.onRefreshListener != null) {
                        layout.onRefreshListener.onRefresh();
                    }
                }
            }
        }

        @Override
        public void onComplete() {
            // Forwarded in any state.
            if (layout.refreshView != null && layout.refreshView instanceof SwipeStatusListener) {
                ((SwipeStatusListener) layout.refreshView).onComplete();
            }
        }

        @Override
        public void onReset() {
            if (layout.refreshView != null && layout.refreshView instanceof SwipeStatusListener) {
                if (SwipeToLoadLayout.SwipeStateChecks.isStatusDefault(layout.stateChecks)) {
                    ((SwipeStatusListener) layout.refreshView).onReset();
                    // GONE takes the header out of layout until the next onPrepare or onMove.
                    layout.refreshView.setVisibility(View.GONE);
                }
            }
        }

        final SwipeToLoadLayout layout;
    }

    /**
     * Callback of Footer
     */
    private static final class LoadMoreCallback extends SwipeToLoadLayout.LoadMoreAdapter {

        /**
         * Footer counterpart of the header callback. It reads loadMoreView and stateChecks from the
         * enclosing layout on every call.
         */
        LoadMoreCallback(SwipeToLoadLayout layout) {
            this.layout = layout;
        }

        @Override
        public void onPrepare() {
            // The footer becomes visible only when leaving the default state; onReset hides it again
            // under the same check.
            if (layout.loadMoreView != null && layout.loadMoreView instanceof SwipeStatusListener) {
                if (SwipeToLoadLayout.SwipeStateChecks.isStatusDefault(layout.stateChecks)) {
                    layout.loadMoreView.setVisibility(View.VISIBLE);
                    ((SwipeStatusListener) layout.loadMoreView).onPrepare();
                }
            }
        }

        @Override
        public void onMove(int y, boolean isComplete, boolean automatic) {
            if (layout.loadMoreView != null && layout.loadMoreView instanceof SwipeStatusListener) {
                if (SwipeToLoadLayout.SwipeStateChecks.isSwipingToLoadMore(layout.stateChecks)) {
                    // Shows the footer again if onReset left it GONE.
                    if (layout.loadMoreView.getVisibility() != View.VISIBLE) {
                        layout.loadMoreView.setVisibility(View.VISIBLE);
                    }
                    ((SwipeStatusListener) layout.loadMoreView).onMove(y, isComplete, automatic);
                }
            }
        }

        @Override
        public void onRelease() {
            if (layout.loadMoreView != null && layout.loadMoreView instanceof SwipeStatusListener) {
                if (SwipeToLoadLayout.SwipeStateChecks.isReleasingToLoadMore(layout.stateChecks)) {
                    ((SwipeStatusListener) layout.loadMoreView).onRelease();
                }
            }
        }

        @Override
        public void onLoadMore() {
            // Needs only a LoadMoreTrigger footer. The footer updates before the client listener, and
            // the client listener is called only while loading more.
            if (layout.loadMoreView != null) {
                if (SwipeToLoadLayout.SwipeStateChecks.isLoadingMore(layout.stateChecks)) {
                    if (layout.loadMoreView instanceof LoadMoreTrigger) {
                        ((LoadMoreTrigger) layout.loadMoreView).onLoadMore();
                    }
                    if (layout.onLoadMoreListener != null) {
                        layout.onLoadMoreListener.onLoadMore();
                    }
                }
            }
        }

        @Override
        public void onNoMore() {
            // Forwarded in any state and never reaches onLoadMoreListener.
            if (layout.loadMoreView != null && layout.loadMoreView instanceof LoadMoreTrigger) {
                ((LoadMoreTrigger) layout.loadMoreView).onNoMore();
            }
        }

        @Override
        public void onComplete() {
            // Forwarded in any state.
            if (layout.loadMoreView != null && layout.loadMoreView instanceof SwipeStatusListener) {
                ((SwipeStatusListener) layout.loadMoreView).onComplete();
            }
        }

        @Override
        public void onReset() {
            if (layout.loadMoreView != null && layout.loadMoreView instanceof SwipeStatusListener) {
                if (SwipeToLoadLayout.SwipeStateChecks.isStatusDefault(layout.stateChecks)) {
                    ((SwipeStatusListener) layout.loadMoreView).onReset();
                    // GONE takes the footer out of layout until the next onPrepare or onMove.
                    layout.loadMoreView.setVisibility(View.GONE);
                }
            }
        }

        final SwipeToLoadLayout layout;
    }

    /**
     * The swipe states: negative for the header, positive for the footer.
     */
    static final class SwipeStateChecks {
        static final int STATUS_REFRESH_RETURNING = -4;
        static final int STATUS_REFRESHING = -3;
        static final int STATUS_RELEASE_TO_REFRESH = -2;
        static final int STATUS_SWIPING_TO_REFRESH = -1;
        static final int STATUS_DEFAULT = 0;
        static final int STATUS_SWIPING_TO_LOAD_MORE = 1;
        static final int STATUS_RELEASE_TO_LOAD_MORE = 2;
        static final int STATUS_LOADING_MORE = 3;
        static final int STATUS_LOAD_MORE_RETURNING = 4;

        private SwipeStateChecks() {
        }

        static boolean isStatusDefault(int status) {
            return status == STATUS_DEFAULT;
        }

        static boolean isRefreshStatus(int status) {
            return status < STATUS_DEFAULT;
        }

        static boolean isLoadMoreStatus(int status) {
            return status > STATUS_DEFAULT;
        }

        static boolean isSwipingToRefresh(int status) {
            return status == STATUS_SWIPING_TO_REFRESH;
        }

        static boolean isReleasingToRefresh(int status) {
            return status == STATUS_RELEASE_TO_REFRESH;
        }

        static boolean isRefreshing(int status) {
            return status == STATUS_REFRESHING;
        }

        static boolean isSwipingToLoadMore(int status) {
            return status == STATUS_SWIPING_TO_LOAD_MORE;
        }

        static boolean isReleasingToLoadMore(int status) {
            return status == STATUS_RELEASE_TO_LOAD_MORE;
        }

        static boolean isLoadingMore(int status) {
            return status == STATUS_LOADING_MORE;
        }
    }
}
