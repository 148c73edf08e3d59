package com.welvavan.gametools.ui.MainActivity;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavan.gametools.ui.game.GameSearchActivity;
import com.welvavan.gametools.ui.game.GameTopicListActivity;

/**
 * The resource tab: entries to the game topics and the game search.
 */
public class ResourceTabView extends LinearLayout {

	public ResourceTabView(final Activity activity) {
		super(activity);
		setOrientation(VERTICAL);
		addEntry(activity, "游戏专题", GameTopicListActivity.class);
		addEntry(activity, "搜索游戏", GameSearchActivity.class);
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
