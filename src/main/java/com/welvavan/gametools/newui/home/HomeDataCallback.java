package com.welvavan.gametools.newui.home;

import com.welvavan.gametools.api.request.home.HomeRequest;

/**
 * Keeps the home data loaded and refreshes the badge.
 */
class HomeDataCallback implements HomeRequest.Callback {

	private final HomeActivity activity;

	HomeDataCallback(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onHomeData(HomeData data) {
		if (data != null) {
			activity.homeData = data;
		}
		activity.updateMsgTip();
	}
}
