package com.welvavan.gametools.widget.banner;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

/**
 * Advances the gallery one item per tick while it runs, wrapping to the first item at the end.
 */
class AutoScrollHandler extends Handler {

	private final AdGallery gallery;

	AutoScrollHandler(AdGallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0x1 && gallery.running) {
			if (gallery.getSelectedItemPosition() >= gallery.getCount() - 1) {
				gallery.setSelection(0, true);
			} else {
				gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			}
			sendMessageDelayed(obtainMessage(0x1), gallery.intervalMs);
		}
	}
}
