package com.welvavan.gametools.ui.game;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the cloud drive's links inside the page.
 */
class NetPanWebViewClient extends WebViewClient {

	private final NetPanActivity activity;

	NetPanWebViewClient(NetPanActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
