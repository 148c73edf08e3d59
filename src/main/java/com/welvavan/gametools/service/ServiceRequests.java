package com.welvavan.gametools.service;

import android.os.Handler;
import android.os.Looper;

import com.welvavan.gametools.api.data.CountInfo;
import com.welvavan.gametools.api.remote.update.UpdateChecker;
import com.welvavan.gametools.widget.downloadmanager.DownloadManager;

/**
 * The home screen's background checks: a newer version of the app, and the status count shown on
 * its badge.
 */
public class ServiceRequests {

	public interface StatusListener {
		void onStatus(CountInfo count);
	}

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void fetchVersion(UpdateChecker.Callback callback) {
		UpdateChecker checker = new UpdateChecker();
		checker.setCallback(callback);
		checker.check();
	}

	public static void fetchStatus(final StatusListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final CountInfo count = DownloadManager.getInstance().getCountInfo();
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onStatus(count);
					}
				});
			}
		}).start();
	}
}
