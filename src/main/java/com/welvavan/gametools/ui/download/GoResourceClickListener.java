package com.welvavan.gametools.ui.download;

import android.view.View;

import com.welvavan.gametools.utils.DensityUtil;

/**
 * From the empty download manager to the game search, to find something to download.
 */
class GoResourceClickListener implements View.OnClickListener {

	private final DownloadMgrActivity activity;

	GoResourceClickListener(DownloadMgrActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		DensityUtil.openSearch(activity);
		activity.finish();
	}
}
