package com.welvavan.gametools.ui.MainActivity;

import android.app.Activity;
import android.view.View;

import com.welvavan.gametools.utils.DensityUtil;

/**
 * Opens the game search.
 */
class SearchClickListener implements View.OnClickListener {

	private final Activity activity;

	SearchClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		DensityUtil.openSearch(activity);
	}
}
