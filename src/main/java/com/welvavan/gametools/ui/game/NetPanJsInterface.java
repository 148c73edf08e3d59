package com.welvavan.gametools.ui.game;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.welvavan.module.ServerUrls;

/**
 * What the cloud drive page may call as "Android": whether back closes the screen instead of
 * going back in the page ("true" or "false"). Only a page of the app's own servers may set it.
 */
class NetPanJsInterface {

	private final NetPanActivity activity;

	NetPanJsInterface(NetPanActivity activity, Context context) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void setCloseOnBack(final String closeOnBack) {
		// the page shown is read on the main thread, where the web view lives
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (ServerUrls.isOwnHost(activity.webView.getUrl())) {
					activity.closeOnBack = closeOnBack;
				}
			}
		});
	}
}
