/*
 * ListView that shows an animated progress image as its header and starts loading when scrolled to
 * the top while more data is flagged. The header is measured once at construction, hidden by a
 * negative top padding of its height plus 15, and shown with positive padding. Load work goes
 * through LoadMoreRunnable, posted after layout changes, and LoadMoreTask, started from onScroll.
 * Both are given this view, whose listener is read through getOnLoadMoreListener. Callers drive it
 * with setMoreData and setOnLoadMoreListener.
 */
package com.welvavan.gametools.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.welvavan.gametools.R;
import com.welvavan.widget.swipetoload.OnLoadMoreListener;

public class MessageListView extends ListView implements AbsListView.OnScrollListener {

	private ImageView headerView;
	private int headerHeight = 0;
	boolean hasMoreData = false;
	OnLoadMoreListener loadMoreListener = null;
	private LoadMoreRunnable loadMoreRunnable = null;

	public MessageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		loadMoreRunnable = new LoadMoreRunnable(this);
		setDividerHeight(0);
		headerView = new ImageView(context);
		AnimationDrawable anim = (AnimationDrawable) context.getResources()
				.getDrawable(R.drawable.rotate_progress_big);
		headerView.setImageDrawable(anim);
		anim.start();

		measureView(headerView);
		// For example, a measured height of 60 gives 75, so hideHeader sets a top padding of -75
		// and pulls the image out of view.
		headerHeight = headerView.getMeasuredHeight() + 15;
		hideHeader();
		// The header is added before setAdapter, which older platform versions require.
		addHeaderView(headerView, null, false);
		setOnScrollListener(this);
		setAdapter(null);
	}

	/**
	 * Measures a view that is not yet attached. Width comes from getChildMeasureSpec with zero
	 * parent size and padding. Height is EXACTLY when the params give a positive height, else
	 * UNSPECIFIED so the view takes its natural height.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null)
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		int childWidthSpec = ViewGroup
				.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0)
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		else
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		child.measure(childWidthSpec, childHeightSpec);
	}

	public void hideHeader() {
		headerView.setPadding(0, headerHeight * -1, 0, 0);
	}

	public void showHeader() {
		// Adds 15 of bottom padding to space the spinner from the first row.
		headerView.setPadding(0, headerHeight, 0, 15);
	}

	public void postLoadMore() {
		post(loadMoreRunnable);
	}

	public OnLoadMoreListener getOnLoadMoreListener() {
		return loadMoreListener;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Posts only when the view's bounds changed, not on every layout pass.
		if (changed) {
			postLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Runs on every scroll callback while the first item is visible. A new task starts each
		// time until hasMoreData is set false.
		if (firstVisibleItem == 0 && hasMoreData) {
			new LoadMoreTask(this).execute("");
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public void setMoreData(boolean hasMoreData) {
		this.hasMoreData = hasMoreData;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener loadListener) {
		loadMoreListener = loadListener;
	}
}
