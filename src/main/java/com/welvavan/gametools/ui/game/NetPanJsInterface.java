package com.welvavan.gametools.ui.game;

import android.content.Context;
import android.webkit.JavascriptInterface;

/**
 * What the cloud drive page may call as "Android": whether back closes the screen instead of
 * going back in the page ("true" or "false").
 */
class NetPanJsInterface {

	private final NetPanActivity activity;

	NetPanJsInterface(NetPanActivity activity, Context context) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void setCloseOnBack(String closeOnBack) {
		activity.closeOnBack = closeOnBack;
	}
}
