/*
 * Header view for pull-down refresh that shows an arrow and a tip while dragging, and a spinner
 * with loading text while refreshing. onMove chooses between the release and pull-down prompts by
 * comparing the drag distance with the header's own height. Both onRefresh and an onMove with
 * isComplete set show the loading state. Views come from header_swipe_refresh inflated in the
 * constructor, and the other trigger callbacks change nothing.
 */
package com.welvavan.widget.swipetoload;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * 自定义下拉刷新的顶部控件
 */
public class SwipeRefreshHeaderLayout extends FrameLayout implements SwipeRefreshTrigger, SwipeTrigger {

    /**
     * Tip texts for the pull-down, release and loading states; onMove uses the first two, and
     * onRefresh and completed moves use the third.
     */
    private static final String pullDownText = "下拉刷新";
    private static final String releaseText = "释放更新";
    private static final String loadingText = "加载中……";

    private ImageView arrowView;
    private TextView tipView;
    private ProgressBar progressBar;

    public SwipeRefreshHeaderLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshHeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeRefreshHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppMethodBeat.i(38016);
        init(context);
        AppMethodBeat.o(38016);
    }

    private void init(Context context) {
        AppMethodBeat.i(38017);
        View contentView = LayoutInflater.from(context).inflate(R.layout.header_swipe_refresh, this, true);
        // The layout must contain iv_tip, tv_tip and pb_loading, because the callbacks use these
        // fields without null checks.
        arrowView = (ImageView) contentView.findViewById(R.id.iv_tip);
        tipView = (TextView) contentView.findViewById(R.id.tv_tip);
        progressBar = (ProgressBar) contentView.findViewById(R.id.pb_loading);
        AppMethodBeat.o(38017);
    }

    @Override
    public void onRefresh() {
        AppMethodBeat.i(38018);
        progressBar.setVisibility(VISIBLE);
        arrowView.setVisibility(INVISIBLE);
        tipView.setText(loadingText);
        AppMethodBeat.o(38018);
    }

    /**
     * These callbacks leave the header unchanged; its look is set only in onRefresh and onMove.
     */
    @Override
    public void onPrepare() {
    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        AppMethodBeat.i(38019);
        // A completed move shows the same state as onRefresh, so the header looks identical
        // whichever path starts loading.
        if (isComplete) {
            progressBar.setVisibility(VISIBLE);
            arrowView.setVisibility(INVISIBLE);
            tipView.setText(loadingText);
        } else {
            progressBar.setVisibility(INVISIBLE);
            arrowView.setVisibility(VISIBLE);

            // The threshold is the header's laid-out height. With a height of 150, y 149 gives the
            // down arrow and pull-down text, and y 150 gives the up arrow and release text. Before
            // layout the height is 0, so any non-negative y shows the release prompt.
            String tipText = y >= getHeight() ? releaseText : pullDownText;
            int recId = y >= getHeight() ?
                    R.drawable.swipe_refresh_icon_up : R.drawable.swipe_refresh_icon_down;

            arrowView.setImageResource(recId);
            tipView.setText(tipText);
        }
        AppMethodBeat.o(38019);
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
}
