package com.welvavan.gametools.ui.download;

import android.os.Handler;
import android.os.Message;

/**
 * While the screen is resumed, re-reads both lists once a second (message 1).
 */
class RefreshHandler extends Handler {

	private final DownloadMgrActivity activity;

	RefreshHandler(DownloadMgrActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 1 || !activity.resumed) {
			return;
		}
		activity.downloadingPage.reload();
		activity.finishedPage.reload();
		sendMessageDelayed(obtainMessage(1), 1000);
	}
}
