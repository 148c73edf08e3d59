package com.welvavan.gametools.ui.MainActivity;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavan.gametools.ui.Settings.SettingsActivity;
import com.welvavan.gametools.ui.download.DownloadMgrActivity;

/**
 * The "mine" tab: entries to the download manager and the settings.
 */
public class MineTabView extends LinearLayout {

	public MineTabView(final Activity activity) {
		super(activity);
		setOrientation(VERTICAL);
		addEntry(activity, "下载管理", DownloadMgrActivity.class);
		addEntry(activity, "系统设置", SettingsActivity.class);
	}

	private void addEntry(final Activity activity, String label, final Class<?> target) {
		TextView entry = new TextView(activity);
		int pad = (int) (15 * getResources().getDisplayMetrics().density);
		entry.setPadding(pad, pad, pad, pad);
		entry.setGravity(Gravity.CENTER_VERTICAL);
		entry.setText(label);
		entry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.startActivity(new Intent(activity, target));
			}
		});
		addView(entry, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
}
