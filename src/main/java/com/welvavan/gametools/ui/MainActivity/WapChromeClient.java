package com.welvavan.gametools.ui.MainActivity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the header's loading indicator while a page loads.
 */
class WapChromeClient extends WebChromeClient {

	private final WapActivity activity;

	WapChromeClient(WapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (activity.progressBar != null) {
			activity.progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
		}
	}
}
