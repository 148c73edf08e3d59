package com.welvavan.gametools.ui.MainActivity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.welvavan.gametools.R;
import com.welvavan.gametools.api.data.ListData;
import com.welvavan.gametools.api.request.RequestResult;
import com.welvavan.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen built around one pulled list: pulling down calls onRefresh, reaching the end calls
 * onLoadMore, and each page a request delivers (a ListData) fills dataList, a first page replacing
 * it. The search bar is optional.
 */
public abstract class BaseListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	protected PullToRefreshListView listView;
	protected List<Object> dataList = new ArrayList<Object>();
	protected EditText searchEdit;
	protected ImageView clearButton;
	protected View searchButton;
	private BaseAdapter listAdapter;

	protected void initSearchBar(boolean show) {
		View bar = findViewById(R.id.search_bar);
		if (bar != null) {
			bar.setVisibility(show ? View.VISIBLE : View.GONE);
		}
		searchEdit = (EditText) findViewById(R.id.edtSearch);
		clearButton = (ImageView) findViewById(R.id.imgSearch);
		searchButton = findViewById(R.id.tvSearchSearch);
	}

	protected void initListView(int listId, BaseAdapter adapter) {
		listView = (PullToRefreshListView) findViewById(listId);
		listAdapter = adapter;
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setLoadMoreListener(new PullToRefreshListView.OnPullRefreshListener() {
			@Override
			public void onPullUpRefresh() {
				onLoadMore();
			}

			@Override
			public void onPullDownRefresh() {
				onRefresh();
			}
		});
	}

	public void initViews() {
	}

	public void loadData() {
	}

	public void onRefresh() {
	}

	public void onLoadMore() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onRequestSuccess(RequestResult response) {
		if (response.getStatus() == 1 && response.getData() instanceof ListData) {
			ListData page = (ListData) response.getData();
			if (response.getRequestType() == 0) {
				dataList.clear();
			}
			dataList.addAll(page.getList());
			if (listView != null) {
				listView.setHasMore(page.isMore());
			}
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
		}
		if (listView != null) {
			listView.onRefreshComplete();
		}
	}

	@Override
	public void onRequestError(RequestResult response) {
		if (listView != null) {
			listView.onRefreshComplete();
		}
	}
}
