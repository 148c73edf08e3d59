/*
 * A ListView whose header view is dragged down from above the list to trigger a refresh and whose
 * footer triggers loading more once the list is scrolled to its end. While the list sits at its
 * first item, touch moves give a damped pull distance; updatePull shifts the header by it and
 * picks the pull or release state, and lifting the finger either starts a refresh or hides the
 * header. setState drives the header's visuals, the listener callbacks and SmoothScroller, which
 * animates the header offset over time. The footer is triggered from onScrollStateChanged when
 * scrolling stops at the last row and hasMore is set. After either kind of refresh the caller must
 * call onRefreshComplete to hide the header and re-arm the footer.
 */
package com.welvavan.widget.pulltorefresh;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

/**
 * 下拉刷新的ListView
 *
 * @brief 下拉刷新的ListView
 */
@Deprecated
public class PullToRefreshListView extends ListView implements
        AbsListView.OnScrollListener {
    /**
     * mode gates footer load-more and whether setHasMore adds the footer; refreshMode records
     * which end the latest refresh came from.
     */
    public enum Mode {
        PULL_FROM_START, // 从top往下拉
        PULL_FROM_END, // 滚动到底部，上拉加载更多
        BOTH

    }

    /*
     * 下拉阻尼系数
     */
    private float pullResistance = 2.5f;

    /** 头部View */
    protected PullHeader headerView;
    /** 头部View缓存，在setAdapter时添加到ListView */
    protected List<View> headerViews = new LinkedList<View>();
    /** 底部View */
    protected PullHeader footerView;

    /** 是否处于拖动状态 */
    private boolean dragging = false;
    /** 触发拖动的最小移动距离 */
    private final int touchSlop = 5;

    /** 初始移动坐标 */
    private float mInitialMotionY;
    /** 上一次的移动坐标 */
    private float mLastMotionY;

    /** 刷新状态 */
    private PullToRefreshState state = PullToRefreshState.DONE;
    /** 底部刷新状态 */
    private PullToRefreshState footerState = PullToRefreshState.PULL_To_REFRESH;
    /** 刷新模式 */
    private Mode mode = Mode.BOTH;
    /** 下拉刷新的模式，根据这个来区分更新的是头部还是底部 */
    private Mode refreshMode = Mode.PULL_FROM_START;
    /** 回调 */
    private OnRefreshListener refreshListener;
    /**
     * Receives both pull-down and pull-up callbacks; setRefreshListener and setLoadMoreListener
     * each clear the other, so at most one listener is set.
     */
    private OnPullRefreshListener loadMoreListener;
    /** 平滑滚动 */
    private SmoothScroller smoothScroller;
    /** 最后一个位置 */
    private int lastVisiblePosition;
    /** 是否还有更多 */
    private boolean hasMore = false;
    /** 滚动条监控 */
    private ScrollStateCallback scrollStateCallback = null;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    /**
     * The two-argument constructor does the setup; the one-argument one reaches it with null
     * attributes.
     */
    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Finds setOverScrollMode by reflection, only on SDK 9 or later, and invokes it with mode 2,
     * which is View.OVER_SCROLL_NEVER; any reflection failure is printed and otherwise ignored.
     */
    private void enableOverScroll() {
        if (Build.VERSION.SDK_INT >= 9) {
            try {
                Class<? extends PullToRefreshListView> cls = getClass();
                Method method = cls.getMethod("setOverScrollMode", int.class);
                if (method != null) {
                    method.invoke(this, 2);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }

        }
    }

    private void init(Context context) {

        enableOverScroll();
        setFadingEdgeLength(0);

        setDividerHeight(0);

        // 默认不显示选中动画
        setSelector(android.R.color.transparent);

        // The header is only queued here and becomes a real list header when setAdapter runs; the
        // footer created next is added only through setHasMore.
        headerView = new HeaderLayout(context);
        setHeaderView(headerView);

        footerView = new FooterLayout(context);

        // The list listens to its own scrolling; a caller that later calls setOnScrollListener
        // replaces this and end-of-list loading stops.
        setOnScrollListener(this);
    }

    public void setHeaderView(PullHeader headView) {
        // Drops the previous header from the queue if it is still there; once setAdapter has
        // flushed the queue, the new header is queued until the next setAdapter call.
        if (headerViews.size() > 0) {
            headerViews.remove(this.headerView);
        }
        this.headerView = headView;
        // Starts the new header hidden by animating its offset to minus its content height, e.g.
        // -60 for a 60 px header.
        smoothScrollTo(-this.headerView.getContentHeight(), 200);
        headerViews.add((View) this.headerView);
    }

    /**
     * 添加一个Header
     *
     * @param v 头部View
     */
    @Override
    public void addHeaderView(View v) {
        // After an adapter is set this only logs; the view stays queued and is added on the next
        // setAdapter call.
        if (super.getAdapter() != null) {
            Log.d("PulltoRefreshListView", "Cannot add header view to list -- setAdapter has already been called");
        }
        headerViews.add(v);
    }

    /**
     * 设置适配器
     *
     * @param adapter
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        // Queued headers are added to the framework list before super.setAdapter so they exist
        // when the adapter is attached; the queue is then emptied so they are not added twice.
        if (headerViews.size() > 0) {
            for (View v : headerViews) {
                super.addHeaderView(v);
            }
            headerViews.clear();
        }
        super.setAdapter(adapter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Pull handling runs only when a listener is set; the event always reaches the normal
        // ListView handling afterwards, so scrolling keeps working.
        if (refreshListener != null || loadMoreListener != null) {
            switch (ev.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                dragging = false;
                finishPull();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // A drag starts only at the top of the list and not during a refresh; the starting
                // Y is truncated to whole pixels.
                if (state != PullToRefreshState.REFRESHING && getFirstVisiblePosition() == 0 && !dragging) {
                    // 位于顶部时开始拖动，记录起点
                    dragging = true;
                    mInitialMotionY = mLastMotionY = (int) ev.getY();
                }

                if (getFirstVisiblePosition() == 0 && dragging) {
                    mLastMotionY = (int) ev.getY();
                    // Damped distance: a 40 px move gives round(40/2.5) = 16, which passes the
                    // slop of 5; moves up to 13 px round to 5 or less and are ignored.
                    int range = Math.round((mLastMotionY - mInitialMotionY) / pullResistance);
                    if (Math.abs(range) > touchSlop) {
                        updatePull(range);
                    }
                }
                break;
            }
            }
        }

        return super.onTouchEvent(ev);

    }

    /**
     * 完成下拉
     */
    private void finishPull() {
        // RELEASE moves on to REFRESHING, PULL hides the header through DONE, and REFRESHING or
        // DONE stay as they are.
        switch (state) {
        case RELEASE_To_REFRESH:
            setState(PullToRefreshState.REFRESHING);
            break;

        case REFRESHING:
            break;

        case PULL_To_REFRESH:
            setState(PullToRefreshState.DONE);
            break;

        default:
            break;
        }
    }

    /**
     * 更新下拉状态
     *
     * @param range 拖动的高度
     */
    private void updatePull(int range) {
        // Upward drags give a negative range and are ignored here.
        if (range >= 0) {
            int hearPaddingTop = 0;
            // Offset example with a 60 px header: range 40 gives -20, so the header is partly
            // shown and stays in the pull state; range 80 gives +20 and switches to release. While
            // refreshing, the offset is held at 0, fully shown.
            if (state != PullToRefreshState.REFRESHING)
                hearPaddingTop = range - headerView.getContentHeight();

            headerView.setScrollOffset(hearPaddingTop);

            if (hearPaddingTop <= 0) {
                // 表示头部没有出去过的情况
                setState(PullToRefreshState.PULL_To_REFRESH);
            } else if (hearPaddingTop > 0) {
                // Keeps the list pinned to its first row while the header is pulled past its full
                // height.
                setSelection(0);
                setState(PullToRefreshState.RELEASE_To_REFRESH);
            }
        }
    }

    /**
     * 设置刷新状态
     *
     * @param state {@link PullToRefreshState}
     */
    private void setState(PullToRefreshState state) {
        // Called on every qualifying move event, so the header's pull and release methods can run
        // many times in a row; this.state is assigned only after the switch, so the old state is
        // still visible inside it.
        switch (state) {
        case REFRESHING:
            // Recorded before the callbacks run, so a listener asking getRefreshMode sees
            // PULL_FROM_START.
            refreshMode = Mode.PULL_FROM_START;
            performRefresh();
            // Animates the header to offset 0 so it stays fully shown while the refresh runs.
            smoothScrollTo(0, 200);
            break;
        case RELEASE_To_REFRESH:
            headerView.releaseToRefreshImpl();
            break;
        case PULL_To_REFRESH:
            headerView.pullToRefreshImpl();
            break;
        case DONE:
            // 完成的时候自动消失
            smoothScrollTo(-headerView.getContentHeight(), 200);

            // 重置刷新Header
            headerView.resetImpl();
            // Jumps back to the first row only when the finished refresh came from the header,
            // leaving the position alone after a footer load.
            if (refreshMode == Mode.PULL_FROM_START) {
                setSelection(0);
            }

            break;
        default:
            break;
        }

        this.state = state;
    }

    /**
     * 刷新头部即更新头部
     */
    private void performRefresh() {
        // 刷新头部
        headerView.refreshingImpl();

        // 调用回调
        callRefreshListener();

        // 返回到顶部
        setSelection(0);
    }

    /**
     * 刷新操作，如没有特殊的刷新情况，不建议使用 <br>
     * <em>建议使用默认方式的刷新操作
     * <p>
     * 使用refresh时切记在刷新成功时调用{@code onRefreshComplete}</em>
     * </p>
     */
    public void refresh() {
        // Drives the same path as a released pull; the header stays shown until onRefreshComplete
        // runs.
        setState(PullToRefreshState.REFRESHING);
    }

    /**
     * 执行刷新回调
     */
    private void callRefreshListener() {
        // Since the setters clear each other, at most one of these two callbacks fires.
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }

        if (loadMoreListener != null) {
            loadMoreListener.onPullDownRefresh();
        }
    }

    // ListView interface
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // One past the last visible index, e.g. first 10 with 5 visible gives 15; it includes
        // header and footer rows, like getCount, which it is compared with.
        lastVisiblePosition = firstVisibleItem + visibleItemCount;
    }

    /**
     * Load-more fires only once scrolling stops with the last row showing and the first row not
     * showing; the footer REFRESHING guard blocks repeat requests until onRefreshComplete or
     * setHasMore resets it.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 判断滑动到了底部
        if ((mode == Mode.BOTH || mode == Mode.PULL_FROM_END)
                && scrollState == SCROLL_STATE_IDLE // 停止状态
                && loadMoreListener != null && getFirstVisiblePosition() != 0 // 可视位置不为0
                && lastVisiblePosition == getCount() // 最后可视位置等于getCount
                && hasMore // 还有更多
                && footerState != PullToRefreshState.REFRESHING) {

            // 加载更多
            setFooterState(PullToRefreshState.REFRESHING);
        }

        // onScrollStateUpdate
        if (scrollStateCallback != null) {
            // Forwarded for every scroll state change, after the load-more check.
            scrollStateCallback.onScrollStateUpdate(scrollState);
        }
    }

    /**
     * 更新底部刷新状态
     */
    private void setFooterState(PullToRefreshState state) {
        // DONE has no case here and is only recorded; onPullUpRefresh is reached only from
        // onScrollStateChanged, which has already checked loadMoreListener.
        switch (state) {
        case REFRESHING:
            // Marks the footer as the refresh source, so a later DONE leaves the list position
            // alone.
            refreshMode = Mode.PULL_FROM_END;
            footerView.refreshingImpl();
            loadMoreListener.onPullUpRefresh();
            break;
        case RELEASE_To_REFRESH:
            footerView.releaseToRefreshImpl();
            break;
        case PULL_To_REFRESH:
            footerView.pullToRefreshImpl();
            break;
        }

        footerState = state;
    }

    /**
     * 设置刷新监听器
     *
     * @param refreshListener {@link OnRefreshListener}
     */
    public void setRefreshListener(OnRefreshListener refreshListener) {
        // Clears the load-more listener, so this list then refreshes only from the header.
        this.refreshListener = refreshListener;
        this.loadMoreListener = null;
    }

    /**
     * 设置加载更多监听器
     *
     * @param refreshListener {@link OnPullRefreshListener}
     */
    public void setLoadMoreListener(OnPullRefreshListener refreshListener) {
        // Clears the plain refresh listener; this listener then receives both header and footer
        // callbacks.
        this.refreshListener = null;
        this.loadMoreListener = refreshListener;
    }

    /**
     * 刷新完成
     */
    public void onRefreshComplete() {
        // Hides the header whichever end refreshed, and when more data remains returns the footer
        // to PULL so the next end-of-list stop can load again.
        setState(PullToRefreshState.DONE);

        if (hasMore) {
            setFooterState(PullToRefreshState.PULL_To_REFRESH);
        }
    }

    /**
     * 设置是否还有更多
     *
     * @param more
     */
    public void setHasMore(boolean more) {
        // The footer joins the list only here and only in BOTH mode.
        if (mode == Mode.BOTH) {
            ensureFooterAdded();
        }

        this.hasMore = more;
        if (more) {
            setFooterState(PullToRefreshState.PULL_To_REFRESH);
        } else {
            // With no more data the footer shows its release visual, and hasMore false blocks
            // further load-more.
            setFooterState(PullToRefreshState.RELEASE_To_REFRESH);
        }

    }

    public boolean isRefreshing() {
        // Reflects only the header state; a running footer load does not count.
        return PullToRefreshState.REFRESHING == state;
    }

    private void ensureFooterAdded() {
        // Guards against adding the footer again when setHasMore is called repeatedly.
        if (this.getFooterViewsCount() == 0) {
            this.addFooterView((View) footerView);
        }
    }

    /**
     * 下拉刷新的模式
     *
     * @return {@link Mode}
     */
    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        // Changes only the load-more check and whether setHasMore adds the footer; header pulling
        // is not gated by it.
        this.mode = mode;
    }

    /**
     * 获取刷新的模式，使用该方法返回可以知道用户下拉/上拉的刷新<br>
     * 以确定是重置头部还是底部的数据
     *
     * @return {@link Mode}
     */
    public Mode getRefreshMode() {
        // Set when a refresh starts, so it tells the caller which end to reset in the callback or
        // before onRefreshComplete.
        return refreshMode;
    }

    /**
     * Animates the header offset by reposting itself about every 16 ms. The first run only records
     * the start time. Later runs map elapsed time to 0-1000 permille and ease it with a decelerate
     * curve. Example from -60 to 0 over 200 ms: at 100 ms the time is 500, the curve gives 1 -
     * 0.5^2 = 0.75, the delta is round(-60*0.75) = -45, and the offset becomes -15.
     */
    final class SmoothScroller implements Runnable {
        private int mScrollToY;
        private int mScrollFromY;
        private long mDuration;

        private Interpolator mInterpolator;
        private long mStartTime = -1;
        private int mCurrentY = -1;
        private boolean mContinueRunning = true;

        public SmoothScroller(int fromY, int toY, long duration) {
            mInterpolator = new DecelerateInterpolator();

            mScrollFromY = fromY;
            mScrollToY = toY;

            mDuration = duration;
        }

        @Override
        public void run() {
            if (mStartTime == -1) {
                mStartTime = System.currentTimeMillis();
            } else {
                long normalizedTime = (1000 * (System.currentTimeMillis() - mStartTime)) / mDuration;
                // Clamping to 1000 makes the curve reach 1, so mCurrentY lands exactly on
                // mScrollToY and the reposting loop ends.
                normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);

                final int deltaY = Math.round((mScrollFromY - mScrollToY) * // deltaY
                                                                            // = mScrollFromY - mCurrentY
                        mInterpolator.getInterpolation(normalizedTime / 1000f));
                mCurrentY = mScrollFromY - deltaY;

                headerView.setScrollOffset(mCurrentY);
            }

            // mCurrentY is -1 after the first run, so the loop continues unless the target is -1
            // or stop was called.
            if (mContinueRunning && mScrollToY != mCurrentY) {
                PullToRefreshListView.this.postDelayed(this, 16);
            }
        }

        /**
         * The flag stops a run already in progress from reposting, and removeCallbacks drops any
         * run still queued.
         */
        public void stop() {
            mContinueRunning = false;
            PullToRefreshListView.this.removeCallbacks(this);
        }
    };

    /**
     * 平滑滚动到指定位置
     *
     * @param newScrollValue
     * @param duration
     */
    private void smoothScrollTo(int newScrollValue, long duration) {
        // Any running animation is cancelled first, so only one scroller moves the header at a
        // time.
        if (smoothScroller != null) {
            smoothScroller.stop();
        }

        // Starts from where the header reports it is; if that already equals the target, nothing
        // is posted.
        int oldScrollValue = headerView.getCurrentScroll();

        if (oldScrollValue != newScrollValue) {
            smoothScroller = new SmoothScroller(oldScrollValue, newScrollValue, duration);
            post(smoothScroller);
        }
    }

    public void setScrollStateCallback(ScrollStateCallback mActionCallback) {
        this.scrollStateCallback = mActionCallback;
    }

    /**
     * Lets a caller observe scroll state changes, since the list keeps its own OnScrollListener
     * slot.
     */
    public interface ScrollStateCallback {
        void onScrollStateUpdate(int scrollState);
    }
    public interface OnRefreshListener {
        /**
         * 下拉刷新回调
         */
        void onRefresh();
    }

    /**
     * onPullDownRefresh comes from a header refresh and onPullUpRefresh from a footer load-more.
     */
    public interface OnPullRefreshListener {
        /**
         * 上拉刷新回调
         */
        void onPullUpRefresh();

        /**
         * 下拉刷新回调
         */
        void onPullDownRefresh();
    }
}
