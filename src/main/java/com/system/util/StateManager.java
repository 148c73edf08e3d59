package com.system.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Device state the transfer screen checks: whether airplane mode is on. The instance lives while
 * the screen is open.
 */
public class StateManager {

	private static StateManager instance;

	public static synchronized StateManager getInstance() {
		if (instance == null) {
			instance = new StateManager();
		}
		return instance;
	}

	public void release() {
		synchronized (StateManager.class) {
			instance = null;
		}
	}

	@SuppressWarnings("deprecation")
	public static boolean isAirplaneModeOn(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
		}
		return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
	}
}
