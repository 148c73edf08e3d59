package com.welvavan.gametools.newui.home;

import android.view.View;

import com.welvavan.gametools.utils.DensityUtil;

/**
 * The title bar's right button opens the game search.
 */
class RightImageClickListener implements View.OnClickListener {

	private final HomeActivity activity;

	RightImageClickListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		DensityUtil.openSearch(activity);
	}
}
