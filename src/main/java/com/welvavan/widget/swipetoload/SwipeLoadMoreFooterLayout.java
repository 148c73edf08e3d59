/*
 * Footer view for pull-up loading that switches between two display states: a tip with a spinner
 * while loading, and a no-more message. showLoading and every onMove call show the loading state,
 * showNoMore shows the other state, and the remaining trigger callbacks change nothing. All three
 * views come from inflating footer_swipe_load_more in the constructor, so that layout must contain
 * them.
 */
package com.welvavan.widget.swipetoload;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * 自定义上拉加载更多的底部控件
 */
public class SwipeLoadMoreFooterLayout extends FrameLayout implements SwipeLoadMoreTrigger, SwipeTrigger {

    /**
     * Looked up once in init; the state methods assume these are non-null, so the layout needs
     * tv_tip, pb_loading and tv_no_more.
     */
    private TextView tipView;
    private ProgressBar progressBar;
    private TextView noMoreView;

    public SwipeLoadMoreFooterLayout(Context context) {
        this(context, null);
    }

    public SwipeLoadMoreFooterLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLoadMoreFooterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppMethodBeat.i(38009);
        init(context);
        AppMethodBeat.o(38009);
    }

    private void init(Context context) {
        AppMethodBeat.i(38010);
        // With attachToRoot true, the inflated views become children of this FrameLayout and
        // contentView is this view itself, so the lookups search those children.
        View contentView = LayoutInflater.from(context).inflate(R.layout.footer_swipe_load_more, this, true);
        tipView = (TextView) contentView.findViewById(R.id.tv_tip);
        progressBar = (ProgressBar) contentView.findViewById(R.id.pb_loading);
        noMoreView = (TextView) contentView.findViewById(R.id.tv_no_more);
        AppMethodBeat.o(38010);
    }

    @Override
    public void showLoading() {
        AppMethodBeat.i(38011);
        showLoadingState();
        AppMethodBeat.o(38011);
    }

    @Override
    public void showNoMore() {
        AppMethodBeat.i(38012);
        showNoMoreState();
        AppMethodBeat.o(38012);
    }

    /**
     * These callbacks leave the footer unchanged; only showLoading, showNoMore and onMove set its
     * look.
     */
    @Override
    public void onPrepare() {
    }

    /**
     * Any drag, whatever y or isComplete, switches to loading, so a footer in the no-more state
     * shows loading again as soon as it is pulled.
     */
    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        AppMethodBeat.i(38015);
        showLoadingState();
        AppMethodBeat.o(38015);
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onReset() {
    }

    /**
     * 显示加载中状态
     */
    private void showLoadingState() {
        AppMethodBeat.i(38013);
        tipView.setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        // INVISIBLE rather than GONE keeps each view's space, so the footer keeps its size across
        // the two states.
        noMoreView.setVisibility(INVISIBLE);
        AppMethodBeat.o(38013);
    }

    /**
     * 显示没有更多状态
     */
    private void showNoMoreState() {
        AppMethodBeat.i(38014);
        tipView.setVisibility(INVISIBLE);
        progressBar.setVisibility(INVISIBLE);
        noMoreView.setVisibility(VISIBLE);
        AppMethodBeat.o(38014);
    }
}
