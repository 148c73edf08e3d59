package com.welvavan.gametools.newui.home;

import com.welvavan.gametools.api.remote.update.UpdateChecker;

/**
 * Offers a newer version of the app.
 */
class VersionCallback implements UpdateChecker.Callback {

	private final HomeActivity activity;

	VersionCallback(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onNewVersion(String log, String url) {
		if (!activity.isFinishing()) {
			activity.showUpdateDialog(log, url);
		}
	}
}
