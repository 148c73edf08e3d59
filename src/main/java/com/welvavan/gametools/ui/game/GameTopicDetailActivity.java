/*
 * Shows one game topic: a GameTopicHeader sits above a game list, and a GameTopicDetailRequest
 * built from the intent's id fills both. The base class's onRequestSuccess handles the list rows.
 * This override takes the topic info from the same ListData reply to fill the header and the
 * title. Tapping a row opens that game's detail.
 */
package com.welvavan.gametools.ui.game;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.welvavan.gametools.R;
import com.welvavan.gametools.api.data.ListData;
import com.welvavan.gametools.api.data.crack.GameItem;
import com.welvavan.gametools.api.data.crack.GameTopicItem;
import com.welvavan.gametools.api.request.RequestResult;
import com.welvavan.gametools.api.request.impl.game.GameTopicDetailRequest;
import com.welvavan.gametools.ui.MainActivity.BaseListActivity;
import com.welvavan.gametools.ui.adapter.GameListAdapter;
import com.welvavan.gametools.utils.DensityUtil;
import com.welvavan.widget.pulltorefresh.PullToRefreshListView;

public class GameTopicDetailActivity extends BaseListActivity implements View.OnClickListener
{
	private long topicId;
	private String title;
	private GameTopicItem topic;
	private GameTopicHeader topicHeader;
	private GameTopicDetailRequest topicRequest = new GameTopicDetailRequest();
	private GameListAdapter adapter = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crack_topic_detail);
        topicId = getIntent().getLongExtra("id", 0);
        title = getIntent().getStringExtra("title");
        showTitle(title);
        listView=(PullToRefreshListView)this.findViewById(R.id.listViewData);
        topicHeader = new GameTopicHeader(this);
        listView.addHeaderView(topicHeader);
        adapter = new GameListAdapter(this, dataList, listView);
        super.initListView(R.id.listViewData,adapter);
        this.topicRequest.setId(topicId);
        this.topicRequest.setListener(this);
        this.topicRequest.setStart("0");
        this.topicRequest.setCount(20);
        // The first page, offset "0" with 20 rows, is requested here, and then the list's refresh
        // is started as well.
        this.topicRequest.execute();
        this.listView.refresh();
    }
	
	private void showTitle(String title)
	{
		titleView.setText(title);
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// position indexes dataList directly, and the row is cast to GameItem.
		DensityUtil.openGameDetail(this, (GameItem)dataList.get(position));
	}

	@Override
	public void onRefresh()
	{
		// Refresh resets only the offset; the count stays at whatever was last set.
		topicRequest.setStart("0");
		topicRequest.execute();
	}

	@Override
	public void onRequestSuccess(RequestResult response)
	{
		super.onRequestSuccess(response);
		progressDialog.dismiss();
		if(response.getRequestType() == 0)
		{
			// The reply's data is a ListData whose info is the GameTopicItem. It fills the header
			// and the title bar, replacing the intent title.
			topic = (GameTopicItem)((ListData)response.getData()).getInfo();
			topicHeader.setData(topic);
			titleView.setText(topic.getTitle());
		}
	}

	@Override
	public void onLoadMore()
	{
		// Load more keeps the current start and sets the count to 20.
		topicRequest.setCount(20);
		topicRequest.execute();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		}
	}
}
