package com.welvavan.gametools.widget;

import android.os.AsyncTask;
import android.os.SystemClock;

/**
 * Shows the list's header spinner for a moment, then asks the list's listener for more data.
 * Loading is disarmed while the task runs, so one load runs at a time.
 */
class LoadMoreTask extends AsyncTask<String, Void, String> {

	private final MessageListView listView;

	LoadMoreTask(MessageListView listView) {
		this.listView = listView;
	}

	@Override
	protected void onPreExecute() {
		listView.showHeader();
		listView.hasMoreData = false;
	}

	@Override
	protected String doInBackground(String... params) {
		SystemClock.sleep(800);
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		listView.hasMoreData = true;
		listView.hideHeader();
		if (listView.loadMoreListener != null) {
			listView.loadMoreListener.onLoadMore();
		}
	}
}
