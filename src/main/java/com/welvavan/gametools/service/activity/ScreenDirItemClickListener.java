package com.welvavan.gametools.service.activity;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the viewer on the tapped screenshot, able to page through all of them.
 */
class ScreenDirItemClickListener implements AdapterView.OnItemClickListener {

	private final ScreenDirActivity activity;

	ScreenDirItemClickListener(ScreenDirActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		List<String> paths = new ArrayList<String>();
		for (ScreenItem item : activity.items) {
			paths.add(item.imagePath);
		}
		ScreenViewrActivity.start(activity, paths, position);
	}
}
