package com.welvavan.gametools.service;

import android.content.Context;

import com.welvavan.gametools.utils.download.DownloadManager;

/**
 * Starts the tool's download manager, which restores the downloads saved in its database.
 */
public class DownloadServiceManager {

	public void start(Context context) {
		DownloadManager.CreateInstance(context.getApplicationContext());
	}

	/**
	 * Closes the download database.
	 */
	public static void stop(Context context) {
		DownloadManager manager = DownloadManager.getInstance();
		if (manager != null) {
			manager.close();
		}
	}
}
