/*
 * Runs a background thread that asks WifiManager for a scan every two seconds while at least one
 * client is bound. It turns each scan-results broadcast into an EVENT_WIFI_SCAN_RESULT posted on
 * the main thread. clientCount, changed by bind, rebind and unbind, gates the loop: when it is
 * zero or below, the thread waits on lock until a bind or onDestroy wakes it.
 * DownloadState.scanRunning is set in onCreate and cleared in onDestroy, which ends the loop,
 * after which the thread stops the service.
 */
package com.welvavan.share.translate.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.logger.Logger;
import com.welvavan.share.RapidShareApplication;
import com.welvavan.share.event.ShareEvent;
import com.welvavan.share.translate.manager.DownloadState;

public class ScanResultService extends Service {

	private static final String TAG = "ScanResultService";

	private Handler mMainHandler = new Handler(Looper.getMainLooper());
	private BroadcastReceiver scanResultReceiver;
	private ScanResultThread scanResultThread;

	/**
	 * Monitor the scan thread waits on while no client is bound; bind, rebind and destroy notify
	 * it.
	 */
	private Object lock = new Object();

	private volatile int clientCount = 0;

	private final IBinder binder = new LocalBinder();

	@Override
	public void onCreate() {
		super.onCreate();
		// 扫描信号
		IntentFilter s = new IntentFilter();
		s.addAction("android.net.wifi.SCAN_RESULTS");
		scanResultReceiver = new ScanResultReceiver();
		registerReceiver(scanResultReceiver, s);
		DownloadState.scanRunning = true;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.i(TAG, "scan service on start ");
		// Repeated start commands reuse the running thread, so only one scan loop runs per
		// instance.
		if (scanResultThread == null) {
			scanResultThread = new ScanResultThread();
			scanResultThread.start();
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the flag under the lock before notifying ensures that a thread about to wait
		// sees false and skips the wait.
		synchronized (lock) {
			DownloadState.scanRunning = false;
			lock.notifyAll();
		}
		scanResultThread = null;
		if (scanResultReceiver != null) {
			unregisterReceiver(scanResultReceiver);
			scanResultReceiver = null;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		++clientCount;
		Logger.e(TAG, "bind scan result service client reference %d", clientCount);
		if (clientCount > 0) {
			synchronized (lock) {
				lock.notifyAll();
			}
		}
		return binder;
	}

	@Override
	public void onRebind(Intent intent) {
		++clientCount;
		Logger.e(TAG, "rebind scan result service client reference %d", clientCount);
		if (clientCount > 0) {
			synchronized (lock) {
				lock.notifyAll();
			}
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		--clientCount;
		Logger.e(TAG, "unbind scan result service client reference %d", clientCount);
		// Returning true makes the system call onRebind for later binds, which is where the count
		// goes back up.
		return true;
	}

	class ScanResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent mIntent) {
			String action = mIntent.getAction();
			if (action.equalsIgnoreCase("android.net.wifi.SCAN_RESULTS")) {
				// The event is posted from the main looper so listeners run on the UI thread.
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						EventNotifyCenter.notifyEvent(ShareEvent.class, ShareEvent.EVENT_WIFI_SCAN_RESULT);
					}
				});
			}
		}
	}

	/** 获得扫描结果 */
	public void scanLoop() {
		try {
			while (DownloadState.scanRunning) {
				// broadcast auto triggered scan results receiver
				if (clientCount <= 0) {
					synchronized (lock) {
						// Rechecked under the lock so that a stop signalled between the loop test
						// and the wait is not missed.
						if (DownloadState.scanRunning) {
							lock.wait();
						}
					}
					continue;
				}
				WifiManager mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				mWifiManager.startScan();
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					Logger.d(TAG, "get scan result interrupted %s", e);
				}
			}

			// Reached once scanRunning is false; stops the service through the application
			// context.
			Intent i = new Intent(RapidShareApplication.getInstance().getContext(), ScanResultService.class);
			RapidShareApplication.getInstance().getContext().stopService(i);
		} catch (Exception e) {
			Logger.error(TAG, "get scan result error", e);
		}
	}

	public class ScanResultThread extends Thread {

		@Override
		public void run() {
			scanLoop();
		}
	}

	private class LocalBinder extends Binder {
		ScanResultService getService() {
			return ScanResultService.this;
		}
	}
}
