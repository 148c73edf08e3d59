package com.welvavan.gametools.service.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Shows the loaded screenshots (message 1).
 */
class ScreenDirHandler extends Handler {

	private final ScreenDirActivity activity;

	ScreenDirHandler(ScreenDirActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.items = activity.allItems;
			activity.refreshEmptyState();
		}
	}
}
