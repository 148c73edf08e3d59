package com.welvavan.gametools.newui.home;

import android.content.Intent;
import android.view.View;

import com.welvavan.gametools.ui.download.DownloadMgrActivity;

/**
 * The message button opens the download manager, whose count the badge shows.
 */
class MessageClickListener implements View.OnClickListener {

	private final HomeActivity activity;

	MessageClickListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, DownloadMgrActivity.class));
	}
}
