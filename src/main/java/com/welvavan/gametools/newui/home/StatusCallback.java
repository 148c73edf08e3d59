package com.welvavan.gametools.newui.home;

import com.welvavan.gametools.api.data.CountInfo;
import com.welvavan.gametools.service.ServiceRequests;

/**
 * Refreshes the badge once the status is known.
 */
class StatusCallback implements ServiceRequests.StatusListener {

	private final HomeActivity activity;

	StatusCallback(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStatus(CountInfo count) {
		if (!activity.isFinishing()) {
			activity.updateMsgTip();
		}
	}
}
