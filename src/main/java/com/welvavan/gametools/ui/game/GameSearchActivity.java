/*
 * Searches games by keyword. The search button sends a checked query through a GameSearchRequest,
 * whose results fill the base class's list through GameListAdapter; pull-to-refresh and load-more
 * run the same request object again. A SearchTextWatcher keeps hasQuery and the clear button's
 * icon in step with the edit text, and clearSearch uses hasQuery to decide whether to reset.
 * search() also handles a fixed query that flips debug mode and, while debug mode is on, an IP
 * address that sets the server address.
 */
package com.welvavan.gametools.ui.game;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;

import com.welvavan.gametools.R;
import com.welvavan.gametools.api.request.RequestListener;
import com.welvavan.gametools.api.request.RequestResult;
import com.welvavan.gametools.api.request.ServerConfig;
import com.welvavan.gametools.api.request.impl.game.GameSearchRequest;
import com.welvavan.gametools.ui.HTApplication;
import com.welvavan.gametools.ui.MainActivity.BaseListActivity;
import com.welvavan.gametools.ui.adapter.GameListAdapter;
import com.welvavan.gametools.utils.DensityUtil;
import com.welvavan.gametools.utils.StringUtil;
import com.welvavan.widget.pulltorefresh.PullToRefreshListView;

public class GameSearchActivity extends BaseListActivity implements View.OnClickListener, RequestListener
{
	private GameSearchRequest searchRequest = new GameSearchRequest();
	
	GameListAdapter adapter = null;
	
	boolean hasQuery = false;
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_cate);
        this.initSearchBar(true);
        this.searchButton.setOnClickListener(this);
        this.clearButton.setOnClickListener(this);
        this.searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        listView=(PullToRefreshListView)this.findViewById(R.id.listViewData);
        adapter = new GameListAdapter(this, dataList, listView);
        super.initListView(R.id.listViewData,adapter);
        searchRequest.setListener(this);
    }
	
	private void search()
	{
		// The query is trimmed first. Fewer than two characters only shows a toast, so "a" or " a
		// " never reaches the request.
		String query = searchEdit.getText().toString().trim();
		if(query.length() < 2)
		{
			DensityUtil.showToast(this, "搜索条件必须大于两个字符");
			return;
		}else if(query.equals("*阿木的房东姐姐"))
		{
			// Each match flips the flag and passes the new value to ServerConfig; no search is
			// sent.
			HTApplication.debug = !HTApplication.debug;
			if(HTApplication.debug)
			{
				DensityUtil.showToast(this, "彩蛋开启");
			}else
			{
				DensityUtil.showToast(this, "彩蛋关闭");
			}
			ServerConfig.setDebugMode(HTApplication.debug);
			return;
		}else if(ServerConfig.isDebugMode() && StringUtil.isIpAddress(query))
		{
			// This branch is only checked while debug mode is on; an IP-looking query then sets
			// the server IP instead of running a search.
			ServerConfig.setServerIp(query);
			DensityUtil.showToast(this, "IP开启");
			return ;
		}
		
		// A new search clears the old results and starts at offset "0" with a page size of 20.
		this.dataList.clear();
		searchRequest.setStart("0");
		searchRequest.setCount(20);
		searchRequest.setKeyword(query);
		searchRequest.execute();
	}
	
	@Override
	public void onRefresh()
	{
		// Refresh keeps the last keyword and only resets the offset and the count.
		searchRequest.setStart("0");
		searchRequest.setCount(20);
		searchRequest.execute();
	}

	@Override
	public void onLoadMore()
	{
		// Runs the request with whatever start, count and keyword it already holds.
		searchRequest.execute();
	}

	@Override
	public void onRequestStart(RequestResult response)
	{
		super.onRequestStart(response);
		if(response.getRequestType() == 0)
    	{
    		progressDialog.setLoadingText("努力加载中...");
    	}
        if (!isFinishing()) {
            progressDialog.show();
        }
	}

	@Override
	public void onRequestError(RequestResult response)
	{
		super.onRequestError(response);
		progressDialog.dismiss();
	}

	@Override
	public void onRequestSuccess(RequestResult response)
	{
		super.onRequestSuccess(response);
		progressDialog.dismiss();
	}
	
	/**
	 * Does nothing unless the watcher has marked text as present. Otherwise it empties the field,
	 * restores the search icon and empties the list.
	 */
	public void clearSearch()
	{
		if(hasQuery)
		{
			searchEdit.getEditableText().clear();
			searchEdit.getEditableText().clearSpans();
			searchEdit.setText("");
			clearButton.setImageResource(R.drawable.ic_main_search_press);
			dataList.clear();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.tvSearchSearch:
			search();
			break;
		case R.id.imgSearch:
			clearSearch();
			break;
		}
	}
	
	class SearchTextWatcher implements TextWatcher
	{
		GameSearchActivity activity;
		SearchTextWatcher(GameSearchActivity ac)
		{
			this.activity = ac;
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// Reads the edit text itself, not the callback arguments. Empty text sets the search
			// icon and clears hasQuery; any text sets the clear icon and sets hasQuery.
			if(activity.searchEdit.getText().length() == 0)
			{
				activity.clearButton.setImageResource(R.drawable.ic_main_search_press);
				activity.hasQuery = false;
			}else
			{
				activity.clearButton.setImageResource(R.drawable.ic_search_clear);
				activity.hasQuery = true;
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
