/*
 * Wraps one WifiManager.WifiLock. createLock must run before acquire, release or isHeld, and
 * release does nothing unless the lock is currently held.
 */
package com.system.translate.manager.wifi;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.system.util.ShareHelper;

public class WifiLockHolder {
	WifiManager.WifiLock wifiLock;

	public void createLock(String name) {
		WifiManager mWifimanager = (WifiManager) ShareHelper.getInstance().getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		wifiLock = mWifimanager.createWifiLock(name);
	}

	public void acquire() {
		wifiLock.acquire();
	}

	public void release() {
		if (wifiLock.isHeld())
			wifiLock.release();
	}

	public boolean isHeld() {
		return wifiLock.isHeld();
	}

}
