package com.welvavan.gametools.newui.home;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1, sent a while after the home screen opened, loads its data.
 */
class HomeHandler extends Handler {

	private final HomeActivity activity;

	HomeHandler(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1 && !activity.isFinishing()) {
			activity.loadData();
		}
	}
}
