package com.welvavan.ui.game;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.welvavan.bbs.AppResources;
import com.welvavan.http.game.GameTopicRequest;
import com.welvavan.ui.base.HTBaseTableActivity;
import com.welvavan.ui.itemadapter.game.GameTopicListAdapter;

/**
 * 专题列表Activity
 */
public class GameTopicListActivity extends HTBaseTableActivity implements View.OnClickListener{

	private String title;
	
	/**
	 * One request object serves both reload and loadMore.
	 */
	private GameTopicRequest topicRequest = new GameTopicRequest();
	private GameTopicListAdapter topicAdapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(AppResources.LayoutRes2.include_crack_page);
		this.title = "专题列表";
		this.setupTitle(title);
		this.topicAdapter = new GameTopicListAdapter(this, this.getOrCreateList());
		super.initListView(AppResources.IdRes2.list, this.topicAdapter);
		
		// Results come back to this activity as the delegate.
		this.topicRequest.setDelegate(this);
		this.topicRequest.setCategory("0");
		this.topicRequest.setCount(20);
		// Loading is shown before the first request runs.
		this.showLoading();
		this.reload();
		
	}

	private void setupTitle(String title){
		this.setTitleText(title);
		this.msgTipView.setVisibility(View.GONE);
		this.downloadLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void reload() {
		this.topicRequest.setCategory("0");
		this.topicRequest.setCount(20);
		this.topicRequest.execute();
	}

	@Override
	public void loadMore() {
		this.topicRequest.execute();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	@Override
	public void onClick(View v) {
		
	}

}
