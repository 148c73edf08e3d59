/*
 * Pages a scrolling list on demand: as a scroll listener it notices when the end of the list is in
 * view, shows a loading indicator and asks the LoadMoreListener for more items. The indicator is a
 * view added to a container, a ListView footer, or a supplied view made visible, depending on
 * which constructor was used. After each load the caller must call reset() or showLoadError();
 * until then the loading flag blocks further requests. An error view can be tapped to retry, and
 * scroll events are passed on to an optional second listener.
 */
package com.welvavan.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.welvavan.bbs.AppResources;

public class ScrollLoadHelper implements AbsListView.OnScrollListener
{
	/**
	 * Supplies further pages; hasMore() is checked before each automatic request.
	 */
	public static interface LoadMoreListener
	{
		public void onLoadMore();

		public boolean hasMore();
	}

	private LoadMoreListener loadMoreListener;

	public void setLoadMoreListener(LoadMoreListener l)
	{
		this.loadMoreListener = l;
	}

	private AbsListView.OnScrollListener mOnScrollListener;

	public void setOnScrollListener(AbsListView.OnScrollListener l)
	{
		this.mOnScrollListener = l;
	}

	/** loadmore view */
	private View loadMoreView;

	/** loadmore view's container */
	private ViewGroup containerView;

	/**
	 * Inflates only when a container is set; the error view gets the retry listener so a tap on it
	 * starts a new attempt.
	 */
	protected void inflateLoadMoreView(int resId)
	{
		if (containerView != null)
		{
			LayoutInflater inflater = (LayoutInflater) containerView.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			loadMoreView = inflater.inflate(resId, null);
			loadErrorView = inflater.inflate(AppResources.LayoutRes2.layout_load_error, null);
			loadErrorView.setOnClickListener(retryClickListener);
		}
	}

	private ListView listView;

	private View footerView;

	public ScrollLoadHelper(ViewGroup loadingViewContainer, int layoutResId)
	{
		this.containerView = loadingViewContainer;
		inflateLoadMoreView(layoutResId);
	}

	public ScrollLoadHelper(ListView list)
	{
		this.listView = list;
		LayoutInflater inflater = (LayoutInflater) listView.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadMoreView = inflater.inflate(AppResources.LayoutRes2.layout_load_more, null);
		loadErrorView = inflater.inflate(AppResources.LayoutRes2.layout_load_error, null);
		loadErrorView.setOnClickListener(retryClickListener);
	}

	public ScrollLoadHelper(View view)
	{
		this.footerView = view;
	}

	/**
	 * How many items past the last visible one may still be waiting when loading begins.
	 */
	private int visibleThreshold = 1;
	/** whether the list is loading */
	private boolean loading = false;

	protected void showLoading()
	{
		loading = true;
		loadError = false;

		if (containerView != null)
		{
			containerView.addView(loadMoreView);
			containerView.removeView(loadErrorView);
		}

		if (listView != null)
		{
			listView.addFooterView(loadMoreView);
			// Drops an error footer left from a failed attempt, so only the loading footer shows.
			listView.removeFooterView(loadErrorView);
		}

		if (footerView != null)
		{
			footerView.setVisibility(View.VISIBLE);
		}
	}

	public void setVisibleThreshold(int visibleThreshold)
	{
		this.visibleThreshold = visibleThreshold;
	}

	/**
	 * Ends a load, hides both views and lets the next scroll to the end trigger loading again.
	 */
	public void reset()
	{
		loading = false;
		loadError = false;
		if (containerView != null)
		{
			containerView.removeView(loadMoreView);
			containerView.removeView(loadErrorView);
		}
		if (listView != null)
		{
			listView.removeFooterView(loadMoreView);
			listView.removeFooterView(loadErrorView);
		}

		if (footerView != null)
		{
			footerView.setVisibility(View.GONE);
		}
	}

	private View loadErrorView;
	private boolean loadError = false;

	private View.OnClickListener retryClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Keeps the error flag from before it is cleared, so a retry after an error skips the
			// hasMore() check.
			boolean hasMoreBak = loadError;

			loadError = false;
			if (containerView != null)
			{
				containerView.removeView(loadErrorView);
			}
			if (listView != null)
			{
				listView.removeFooterView(loadErrorView);
			}

			if (footerView != null)
			{
				footerView.setVisibility(View.GONE);
			}

			// Acts only if the last onScroll saw the end of the list and no load is running.
			if (loadMoreListener != null && mLastItemVisible && !loading && !loadError)
			{
				if (hasMoreBak || loadMoreListener.hasMore())
				{
					showLoading();
					loadMoreListener.onLoadMore();
				}
			}
		}
	};

	/**
	 * Stops the loading state and swaps the loading view for the error view.
	 */
	public void showLoadError()
	{
		// do not show the error when the adapter is empty
		if (listView != null && listView.getAdapter() != null && listView.getAdapter().getCount() == 0)
			return;

		loadError = true;
		loading = false;

		// Removing both views before adding the error view stops it from being added twice on
		// repeated errors.
		if (containerView != null)
		{
			containerView.removeView(loadMoreView);
			containerView.removeView(loadErrorView);
			containerView.addView(loadErrorView);
		}

		if (listView != null)
		{
			listView.removeFooterView(loadMoreView);
			listView.removeFooterView(loadErrorView);
			listView.addFooterView(loadErrorView);
		}

		if (footerView != null)
		{
			footerView.setVisibility(View.VISIBLE);
		}
	}

	private boolean mLastItemVisible;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount)
	{
		// Example: with 20 items, a threshold of 1 and 7 items visible from position 12, 19 >= 19
		// is true; from position 11, 18 < 19 is false. An empty list never counts as at its end.
		mLastItemVisible = (totalItemCount > 0)
				&& (firstVisibleItem + visibleItemCount >= totalItemCount - visibleThreshold);

		// While loading or in an error state, further scroll callbacks send no new request until
		// reset() or a retry.
		if (loadMoreListener != null && mLastItemVisible && !loading && !loadError
				&& loadMoreListener.hasMore())
		{
			showLoading();
			loadMoreListener.onLoadMore();
		}

		if (mOnScrollListener != null)
		{
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		if (mOnScrollListener != null)
		{
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

}
