/*
 * Reports when the local hotspot goes away. startWaitHot arms two flags and holds a WifiLock named
 * by ConnectionActions. The first AP-disabled or AP-failed broadcast after that calls onResult("")
 * and then clearAll, which releases the lock and unregisters the callback.
 */
package com.system.translate.manager.wifi;

import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.logger.Logger;
import com.system.translate.TranslateEventCodes;
import com.system.translate.manager.ConnectionActions;
import com.system.util.ResultCallback;

public class WaitHotManager {
	private static final String TAG = "WaitHotManager";

	private boolean hotCloseWait;
	private boolean hotFailWatch;
	private ResultCallback listener = null;
	private WifiLockHolder wifiLock;

	private CallbackHandler stateCallback = new CallbackHandler() {

		@EventNotifyCenter.MessageHandler(message = 257)
		public void onRecvWifiApState(String action) {
			Logger.verbose(TAG, "recv wifi ap state action %s", action);

			// No state re-check is made here; the broadcast alone counts as the hotspot being
			// closed.
			if (ConnectionActions.ACTION_WIFI_AP_DISABLED.equals(action)) {

				if (hotCloseWait) {
					Logger.notice(this, "热点被关闭了");
					disableHotCloseWait();
					disableHotFailWatch();
					if (listener != null)
						listener.onResult("");
					clearAll();
				}
			} else if (ConnectionActions.ACTION_WIFI_AP_FAILED.equals(action)) {
				if (hotFailWatch) {
					Logger.notice(this, "热点被关闭了");
					disableHotCloseWait();
					disableHotFailWatch();
					if (listener != null)
						listener.onResult("");
					clearAll();
				}
			}
		}
	};

	public WaitHotManager() {
		EventNotifyCenter.add(TranslateEventCodes.class, stateCallback);
	}

	/**
	 * clearAll is public so the owner can stop watching. The flags stay set but no longer receive
	 * events.
	 */
	public void clearAll() {
		listener = null;
		if (wifiLock != null) {
			wifiLock.release();
			wifiLock = null;
		}
		EventNotifyCenter.remove(stateCallback);
	}

	/**
	 * This overwrites the listener even with null, and replaces any lock held from an earlier
	 * call.
	 */
	public void startWaitHot(ResultCallback listener) {
		enableHotFailWatch();
		enableHotCloseWait();
		this.listener = listener;

		if (wifiLock != null) {
			wifiLock.release();
			wifiLock = null;
		}
		wifiLock = new WifiLockHolder();
		wifiLock.createLock(ConnectionActions.getInstance().getLockName());
		wifiLock.acquire();
	}

	private void enableHotCloseWait() {
		this.hotCloseWait = true;
	}

	private void disableHotCloseWait() {
		this.hotCloseWait = false;
	}

	private void enableHotFailWatch() {
		this.hotFailWatch = true;
	}

	private void disableHotFailWatch() {
		this.hotFailWatch = false;
	}
}
