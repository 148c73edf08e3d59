package com.welvavan.widget.pulltorefresh;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Load-more footer of {@link PullToRefreshListView}: idle ("pull-to-refresh") it invites more,
 * refreshing it shows a spinner, and "release-to-refresh" is where the list has no more.
 */
public class FooterLayout extends LinearLayout implements PullHeader {

    private final ProgressBar progressBar;
    private final TextView tipView;
    private int scrollOffset;

    public FooterLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(0, padding, 0, padding);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tipView = new TextView(context);
        tipView.setPadding(padding, 0, 0, 0);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(tipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        pullToRefreshImpl();
    }

    @Override
    public void pullToRefreshImpl() {
        progressBar.setVisibility(GONE);
        tipView.setText("上拉加载更多");
    }

    @Override
    public void releaseToRefreshImpl() {
        progressBar.setVisibility(GONE);
        tipView.setText("没有更多了");
    }

    @Override
    public void refreshingImpl() {
        progressBar.setVisibility(VISIBLE);
        tipView.setText("正在加载...");
    }

    @Override
    public void resetImpl() {
        pullToRefreshImpl();
    }

    @Override
    public int getCurrentScroll() {
        return scrollOffset;
    }

    @Override
    public int getContentHeight() {
        return getMeasuredHeight();
    }

    @Override
    public void setScrollOffset(int offset) {
        scrollOffset = offset;
    }
}
