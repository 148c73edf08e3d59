package com.welvavan.gametools.ui.MainActivity;

import com.welvavan.gametools.api.remote.update.UpdateChecker;

/**
 * Offers a newer version found by the check.
 */
class UpdateCheckCallback implements UpdateChecker.Callback {

	private final MainActivity activity;

	UpdateCheckCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onNewVersion(String log, String url) {
		if (!activity.isFinishing()) {
			activity.showUpdateDialog(log, url);
		}
	}
}
