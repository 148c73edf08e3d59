/*
 * Shows one user's favorited crack-version game items in a pull-to-refresh list that pages through
 * one ProfileFavorCrackListRequest. Pulling down reloads from start "0" with a page size of 20.
 * Pulling up runs the same request again, using the start offset saved from the previous response.
 * The layout listens for the request's responses itself: onSuccess appends the returned rows and
 * stores the next offset, and on a pull-from-start refresh it first clears the list. Item taps are
 * shifted past list header views and open the crack detail screen.
 */
package com.welvavan.ui.profile;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.welvavan.UIHelper;
import com.welvavan.bbs.R;
import com.welvavan.data.TableList;
import com.welvavan.data.game.GameItem;
import com.welvavan.http.base.BaseResponse;
import com.welvavan.http.base.OnResponseListener;
import com.welvavan.http.profile.ProfileFavorCrackListRequest;
import com.welvavan.ui.itemadapter.game.GameItemAdapter;
import com.welvavan.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 收藏破解版资源的layout
 */
public class FavorCrackLayout extends LinearLayout implements OnResponseListener {

	private PullToRefreshListView listView; // 列表视图

	private GameItemAdapter itemAdapter; // 视图适配器

	private ProfileFavorCrackListRequest favorList = new ProfileFavorCrackListRequest();
	private ArrayList<Object> arrayList = new ArrayList<Object>();
	/**
	 * Owner of the favorites being listed; init copies it into the request.
	 */
	private long userid = 0;
	private Activity activity = null;

	/**
	 * 默认的初始化方法
	 * 
	 * @param ctx 上下文
	 */
	public FavorCrackLayout(Activity ctx, long userid) {
		super(ctx);
		LayoutInflater.from(ctx).inflate(R.layout.include_default_pulllist, this);
		this.userid = userid;
		activity = ctx;
		init();
	}

	private void init() {
		listView = (PullToRefreshListView) findViewById(R.id.listViewData);
		itemAdapter = new GameItemAdapter(activity, arrayList);
		listView.setAdapter(itemAdapter);

		listView.setMode(PullToRefreshListView.Mode.BOTH);
		listView.setRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				reload();
			}
		});

		listView.setLoadMoreListener(new PullToRefreshListView.OnPullRefreshListener() {
			@Override
			public void onPullUpRefresh() {
				loadmore();
			}

			@Override
			public void onPullDownRefresh() {
				reload();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions count header views first: with 1 header and 5 items, only positions
				// 1..5 are items, mapped to indexes 0..4, and taps on headers or past the last
				// item are ignored.
				int fristCount = listView.getHeaderViewsCount();
				int dataCount = itemAdapter.getCount();
				
				if (position >= (dataCount + fristCount) || position < fristCount)
					return;

				OnItemClick(parent, view, position - fristCount, id);
				
			}
		});

		// The user id and listener are set before refresh(), so the first run of the request
		// already carries them and reports back to this layout.
		favorList = new ProfileFavorCrackListRequest();
		favorList.setUser_id(userid);
		favorList.setOnResponseListener(this); // 重要

		listView.refresh(); // 触发刷新操作
	}

	/**
	 * 用于ListView的加载更多 
	 */
	public void loadmore() {
		// Continues after the last loaded page, using the start saved by onSuccess and the page
		// size set by reload.
		favorList.execute();
	}

	/**
	 * 用于ListView的重新加载 
	 */
	private void reload() {
		favorList.setStart("0");
		favorList.setCount(20);
		favorList.execute();
	}


	@Override
	public void onStart(BaseResponse response) {
	}

	@Override
	public void onFailure(BaseResponse response) {
		// Ends the refresh indicator so the list can be pulled again after an error.
		UIHelper.ToastErrorMessage(getContext(), "访问错误");
		if (this.listView != null) {
			this.listView.onRefreshComplete();
		}
	}

	@Override
	public void onSuccess(BaseResponse response) {
		if (response.getRequestType() == 0) {
			TableList tableList = (TableList) response.getData();

			// Only a pull-from-start refresh replaces the list; load-more responses are appended
			// to the rows already shown.
			if (listView.getRefreshMode() == PullToRefreshListView.Mode.PULL_FROM_START) {
				arrayList.clear();
				this.listView.onRefreshComplete();
			}

			boolean hasMore = tableList.getHasMore();
			listView.setHasMore(hasMore);
			// The response's start becomes the offset requested by the next loadmore.
			favorList.setStart(String.valueOf(tableList.getStart()));

			arrayList.addAll(tableList);
			itemAdapter.notifyDataSetChanged();
		}
	}
	
	private void OnItemClick(AdapterView<?> adapter, View v, int position, long id) {

		GameItem data = (GameItem) arrayList.get(position);

		UIHelper.startCrackDetail(getContext(),data);
		
	}
}
