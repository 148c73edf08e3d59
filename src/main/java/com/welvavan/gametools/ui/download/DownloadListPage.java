package com.welvavan.gametools.ui.download;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavan.gametools.ui.model.DownloadTab;
import com.welvavan.gametools.utils.StringUtils;
import com.welvavan.gametools.utils.download.DownloadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * One list of the download manager: running downloads (with their progress and a pause or start
 * button) or finished ones (with install or open). refresh re-reads the list while refreshing is
 * enabled; the listener learns its size.
 */
class DownloadListPage extends ListView {

	interface Listener {
		void onCountChanged(int count);
	}

	private final Activity activity;
	private final Listener listener;
	private final DownloadTab tab;
	private final List<Object> items = new ArrayList<Object>();
	private boolean refreshEnabled = true;

	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout row = (LinearLayout) convertView;
			if (row == null) {
				row = new LinearLayout(activity);
				int pad = (int) (10 * getResources().getDisplayMetrics().density);
				row.setPadding(pad, pad, pad, pad);
				row.addView(new TextView(activity), new LinearLayout.LayoutParams(0, -2, 1));
				row.addView(new Button(activity));
			}
			TextView text = (TextView) row.getChildAt(0);
			Button button = (Button) row.getChildAt(1);
			Object item = items.get(position);
			if (item instanceof DownloadManager.DownTaskInfo) {
				final DownloadManager.DownTaskInfo task = (DownloadManager.DownTaskInfo) item;
				text.setText(task.mDownName + "\n" + StringUtils.humanReadableByteCount(task.getCur(), false)
						+ " / " + StringUtils.humanReadableByteCount(task.getMax(), false));
				button.setText(task.mDownState == com.welvavan.gametools.utils.download.DownloadInfo.DOWN_WORK ? "暂停" : "开始");
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						task.autoStartOrStop();
						refresh();
					}
				});
			} else {
				final DownloadManager.FinishInfo finish = (DownloadManager.FinishInfo) item;
				text.setText(finish.mDownName + "\n" + StringUtils.humanReadableByteCount(finish.mMaxSize, false));
				button.setText(finish.getFinishOptionText());
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish.doFinishOption();
					}
				});
			}
			return row;
		}
	};

	DownloadListPage(Activity activity, Listener listener, DownloadTab tab) {
		super(activity);
		this.activity = activity;
		this.listener = listener;
		this.tab = tab;
		setAdapter(adapter);
	}

	public void setRefreshEnabled(boolean enabled) {
		refreshEnabled = enabled;
	}

	/**
	 * Re-reads the list and turns refreshing on again.
	 */
	public void refresh() {
		refreshEnabled = true;
		reload();
	}

	/**
	 * Re-reads the list if refreshing is enabled.
	 */
	void reload() {
		if (!refreshEnabled) {
			return;
		}
		items.clear();
		DownloadManager downloads = DownloadManager.getInstance();
		if (downloads != null) {
			items.addAll(tab == DownloadTab.download ? downloads.mDownloadList : downloads.mFinishList);
		}
		adapter.notifyDataSetChanged();
		listener.onCountChanged(items.size());
	}
}
