package com.welvavan.gametools.ui.game;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.welvavan.gametools.R;

/**
 * Shows the header's loading indicator while the cloud drive page loads.
 */
class NetPanChromeClient extends WebChromeClient {

	private final NetPanActivity activity;

	NetPanChromeClient(NetPanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		View progress = activity.findViewById(R.id.header_progress);
		if (progress != null) {
			progress.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
		}
	}
}
