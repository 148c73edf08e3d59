package com.welvavan.gametools.widget.banner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stops the gallery while the screen is off and runs it again once the user unlocks.
 */
class ScreenStateReceiver extends BroadcastReceiver {

	private final AdGallery gallery;

	ScreenStateReceiver(AdGallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			gallery.userPresent = false;
			gallery.refreshRunning();
		} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
			gallery.userPresent = true;
			gallery.updateRunning2(false);
		}
	}
}
