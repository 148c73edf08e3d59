/*
 * Shows the locally stored scripts in a pull-to-refresh list inside a floating activity and keeps
 * that list current. onCreate inflates the layout, fills the adapter from ScriptStorage, registers
 * an update receiver and then calls selectFloatActivity. onDestroy unregisters the receiver. Each
 * update broadcast clears the adapter and reloads the full list from storage, so the list is
 * rebuilt rather than patched. Load-more paging is wired through ListLoadHelper and depends on
 * pageResult.
 */
package com.welvavan.ui.tools.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.framework.base.utils.ListLoadHelper;
import com.welvavan.framework.base.utils.ListLoadHelper.LoadMoreListener;
import com.welvavan.gametools.R;
import com.welvavan.logger.Logger;
import com.welvavan.service.PushMessageClient;
import com.welvavan.service.ServiceHelper;
import com.welvavan.ui.tools.uimgr.script.ScriptStorage;
import com.welvavan.ui.tools.uimgr.script.ScriptStorage.PageInfo;
import com.welvavan.ui.tools.uimgr.script.adapter.LocalScriptItemAdapter;

public class ScriptManageActivity extends FloatActivity implements View.OnClickListener {

	private PullToRefreshListView listView;
	/**
	 * Paging result read by the load-more listener; while it is null, hasMore reports no further
	 * pages.
	 */
	private PageInfo pageResult;
	private ListLoadHelper loadMoreListener;
	private LocalScriptItemAdapter adapter;
	
	/**
	 * Rebuilds the whole list from storage on each script-update broadcast; clearing first keeps
	 * stale entries from staying beside the reloaded ones.
	 */
	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	Logger.v("TAG", "DTPrint UpdateScriptListReceiver called \n");
        	adapter.clear();
        	adapter.setItems(ScriptStorage.getInstance().loadScripts(true), false);
        	adapter.notifyDataSetChanged();
        }
    };
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scriptmanage);
		findViewById(R.id.ScriptLayoutCloseButton).setOnClickListener(this);
		listView = (PullToRefreshListView) findViewById(R.id.lv_script_all_list);
		// The adapter must exist before the receiver is registered, because the receiver uses
		// adapter on every broadcast.
		initScriptList();
		setReceiverRegistered(true);
		selectFloatActivity();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		setReceiverRegistered(false);
	}
	
	/**
	 * Registers through PushMessageClient when true and unregisters through ServiceHelper when
	 * false; onCreate and onDestroy call it as a pair so the receiver does not outlive the
	 * activity.
	 */
	public void setReceiverRegistered(boolean init) {
	    if(init) {
	    	PushMessageClient.registerUpdateScript(updateReceiver);
	    } else {
	    	ServiceHelper.unregisterReceiver(updateReceiver);
	    }
	}

	private void initScriptList() {
		adapter = new LocalScriptItemAdapter(this);
		listView.setAdapter(adapter);
		loadMoreListener = new ListLoadHelper(listView.getRefreshableView());
		loadMoreListener.setLoadMoreListener(new LoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Loading ends here only when a page result exists: the refresh spinner stops and
				// the helper is reset so a later scroll can trigger another load.
				if (pageResult != null) {
					listView.onRefreshComplete();
					loadMoreListener.resetLoading();
				}
			}

			@Override
			public boolean hasMore() {
				// With no page result the refresh state is reset and false is returned, so the
				// helper stops asking for more pages.
				if (pageResult != null) {
					return pageResult.more > 0;
				} else {
					listView.onRefreshComplete();
					loadMoreListener.resetLoading();
					return false;
				}
			}
		});
		listView.setOnScrollListener(loadMoreListener);
		// The initial fill uses the same storage call as the update receiver, so both paths show
		// the same list.
		adapter.setItems(ScriptStorage.getInstance().loadScripts(true), false);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// The close button is the only view registered with this listener.
		if (v.getId() == R.id.ScriptLayoutCloseButton) {
			finishAndNotify();
		}	
	}

}
