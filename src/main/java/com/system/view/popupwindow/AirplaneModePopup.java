package com.system.view.popupwindow;

import android.app.Activity;
import android.view.View.OnClickListener;

/**
 * Asks to leave airplane mode before a hotspot can be used.
 */
public class AirplaneModePopup extends AirplanePopupWindow {

	public AirplaneModePopup(Activity activity) {
		super(activity);
	}

	/**
	 * ok opens the settings, cancel leaves the transfer screen.
	 */
	public void setListeners(OnClickListener ok, OnClickListener cancel) {
		setClickListeners(ok, cancel);
	}
}
