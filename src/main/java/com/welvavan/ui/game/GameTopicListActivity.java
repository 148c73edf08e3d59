/*
 * Shows a scrolling list of topics. onCreate inflates the page, builds the adapter over the base
 * table data, routes the request's results into the base table's onComplete2 and onError2, and
 * starts the first load. Refresh resets the request to category "0" and 20 items before running
 * it, while load more runs it again as it stands.
 */
package com.welvavan.ui.game;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.welvavan.bbs.AppResources;
import com.welvavan.http.base.HttpResponse;
import com.welvavan.http.base.RequestDelegate;
import com.welvavan.http.base.ResponseData;
import com.welvavan.http.game.GameTopicRequest;
import com.welvavan.ui.base.HTBaseTableActivity;
import com.welvavan.ui.itemadapter.game.GameTopicListAdapter;

/**
 * 专题列表Activity
 */
public class GameTopicListActivity extends HTBaseTableActivity implements View.OnClickListener{

	private String title;
	
	private GameTopicRequest topicRequest = new GameTopicRequest();
	private GameTopicListAdapter topicAdapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before setupListView looks up the list id.
		this.setContentView(AppResources.LayoutRes2.include_crack_page);
		this.title = "专题列表";
		this.setupTitle(title);
		this.topicAdapter = new GameTopicListAdapter(this, this.getTableData());
		super.setupListView(AppResources.IdRes2.list, this.topicAdapter);
		
		// Results come back to this activity as the delegate: a page reaches onComplete2 as the
		// table's success (total count 1) with the TableList as payload, a failure reaches onError2.
		this.topicRequest.setDelegate(new RequestDelegate() {
			@Override
			public void onStart(HttpResponse response) {
			}

			@Override
			public void onFailure(HttpResponse response) {
				ResponseData data = new ResponseData();
				data.setMessage(response.getErrorMsg());
				onError2(data);
			}

			@Override
			public void onSuccess(HttpResponse response) {
				ResponseData data = new ResponseData();
				data.setPayload(response.getData());
				data.setTotalCount(1);
				onComplete2(data);
			}
		});
		// Set before the first load; onRefresh2 sets the same values again.
		this.topicRequest.setCategory("0");
		this.topicRequest.setCount(20);
		// The loading view is shown before the first request, whose result then arrives through
		// the delegate.
		this.showLoading();
		this.onRefresh2();
		
	}

	/**
	 * Hides the base activity's message tip and dm layout so only the back title shows.
	 */
	private void setupTitle(String title){
		this.setBackTitle(title);
		this.msgTipView.setVisibility(View.GONE);
		this.dmLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void onRefresh2() {
		this.topicRequest.setCategory("0");
		this.topicRequest.setCount(20);
		this.topicRequest.execute();
	}

	@Override
	public void onLoadMore() {
		// Unlike onRefresh2, this does not reset the category or count before running.
		this.topicRequest.execute();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	@Override
	public void onClick(View v) {
		
	}

}
