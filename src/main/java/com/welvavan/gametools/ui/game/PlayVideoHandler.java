package com.welvavan.gametools.ui.game;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.welvavan.gametools.widget.AppChooserDialog;

/**
 * Plays the video in the app chosen in the dialog; the screen closes either way.
 */
class PlayVideoHandler extends Handler {

	private final PlayVideoActivity activity;

	PlayVideoHandler(PlayVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == AppChooserDialog.MSG_CHOSEN && msg.obj instanceof Intent) {
			activity.startActivity((Intent) msg.obj);
		}
		activity.finish();
	}
}
