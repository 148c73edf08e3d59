/*
 * Lists game topics from a GameTopicListRequest into a GameTopicListAdapter over the base class's
 * list. onCreate only configures the request and starts the list's refresh; the request itself is
 * executed from onRefresh and onLoadMore.
 */
package com.welvavan.gametools.ui.game;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.welvavan.gametools.R;
import com.welvavan.gametools.api.request.impl.game.GameTopicListRequest;
import com.welvavan.gametools.ui.MainActivity.BaseListActivity;
import com.welvavan.gametools.ui.adapter.GameTopicListAdapter;
import com.welvavan.widget.pulltorefresh.PullToRefreshListView;

public class GameTopicListActivity extends BaseListActivity implements View.OnClickListener
{
	private String title;
	private GameTopicListRequest listRequest = new GameTopicListRequest();
	private GameTopicListAdapter adapter = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.include_crack_page);
        // The title is fixed text, not an intent extra.
        title = "专题列表";
        showTitle(title);
        listView=(PullToRefreshListView)this.findViewById(R.id.listViewData);
        adapter = new GameTopicListAdapter(this, dataList);
        super.initListView(R.id.listViewData,adapter);
        this.listRequest.setListener(this);
        this.listRequest.setStart("0");
        this.listRequest.setCount(20);
        // The request is already set to offset "0" and 20 rows before the refresh starts.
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
	}

	@Override
	public void onRefresh()
	{
		// Each refresh starts again from offset "0" with 20 rows.
		listRequest.setStart("0");
		listRequest.setCount(20);
		listRequest.execute();
	}

	@Override
	public void onLoadMore()
	{
		// Reuses the request's current start and count.
		listRequest.execute();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		}
	}

}
