package com.system.util;

import android.content.Context;

/**
 * Puts the transfer screen's surroundings back when it returns to idle: the running-transfer
 * notification is removed.
 */
public class WindowHelper {

	private static WindowHelper instance;

	public static synchronized WindowHelper getInstance() {
		if (instance == null) {
			instance = new WindowHelper();
		}
		return instance;
	}

	public void reset(Context context) {
		NotificationHelper.getInstance().cancelTransferNotification(context);
	}
}
