package com.welvavan.gametools.ui.game;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.welvavan.gametools.api.data.ListData;
import com.welvavan.gametools.api.data.crack.GameItem;
import com.welvavan.gametools.api.request.RequestListener;
import com.welvavan.gametools.api.request.RequestResult;
import com.welvavan.gametools.api.request.impl.game.GameCateListRequest;
import com.welvavan.gametools.ui.adapter.GameListAdapter;
import com.welvavan.gametools.utils.DensityUtil;
import com.welvavan.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a category's games in one order. It loads the first time it is selected; pulling down
 * reloads and the end of the list loads more.
 */
class CateGamePage extends FrameLayout implements RequestListener {

	private final Activity activity;
	private final List<Object> games = new ArrayList<Object>();
	private final GameListAdapter adapter;
	private final PullToRefreshListView listView;
	private final GameCateListRequest request;
	private boolean loaded = false;

	CateGamePage(Activity activity, long catId, long typeId, String order) {
		super(activity);
		this.activity = activity;
		listView = new PullToRefreshListView(activity);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		adapter = new GameListAdapter(activity, games, listView);
		listView.setAdapter(adapter);
		request = new GameCateListRequest(catId, typeId, order);
		request.setListener(this);
		listView.setLoadMoreListener(new PullToRefreshListView.OnPullRefreshListener() {
			@Override
			public void onPullUpRefresh() {
				request.execute();
			}

			@Override
			public void onPullDownRefresh() {
				request.setStart("0");
				request.execute();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int index = position - listView.getHeaderViewsCount();
				if (index >= 0 && index < games.size()) {
					DensityUtil.openGameDetail(CateGamePage.this.activity, (GameItem) games.get(index));
				}
			}
		});
	}

	public void setPageSelected(boolean selected) {
		if (selected && !loaded) {
			loaded = true;
			request.setStart("0");
			request.execute();
		}
	}

	@Override
	public void onRequestStart(RequestResult response) {
	}

	@Override
	public void onRequestSuccess(RequestResult response) {
		if (response.getStatus() == 1 && response.getData() instanceof ListData) {
			ListData page = (ListData) response.getData();
			if (response.getRequestType() == 0) {
				games.clear();
			}
			games.addAll(page.getList());
			listView.setHasMore(page.isMore());
			adapter.notifyDataSetChanged();
		}
		listView.onRefreshComplete();
	}

	@Override
	public void onRequestError(RequestResult response) {
		listView.onRefreshComplete();
	}
}
