package com.welvavan.gametools.ui.MainActivity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens links inside the page and records each new one in the activity's history, so back
 * returns to it.
 */
class WapWebViewClient extends WebViewClient {

	private final WapActivity activity;

	WapWebViewClient(WapActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (!activity.visitedUrls.contains(url)) {
			activity.history.add(url);
			activity.visitedUrls.add(url);
		}
		view.loadUrl(url);
		return true;
	}
}
