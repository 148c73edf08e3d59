/*
 * In-app browser screen that takes a title and a URL from intent extras. It sets up a WebView with
 * JavaScript on and zoom off, loads the URL, and keeps its own history list for the back key.
 * history and visitedUrls both start with the first URL and shrink together on back, and the web
 * view and chrome clients are each handed the activity. The header's right button shows a refresh
 * icon handled by RefreshClickListener.
 */
package com.welvavan.gametools.ui.MainActivity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvavan.gametools.R;

import java.util.ArrayList;
import java.util.HashSet;

@SuppressLint("SetJavaScriptEnabled")
public class WapActivity extends BaseActivity {

	private String url;
	WebView webView;
	ArrayList<String> history = new ArrayList<String>();
	HashSet<String> visitedUrls = new HashSet<String>();

	private void initHeader() {
		headerRightLayout.setVisibility(View.GONE);
		headerRightButton.setImageResource(R.drawable.ic_header_refresh);
		headerRightButton.setVisibility(View.VISIBLE);
		headerRightButton.setOnClickListener(new RefreshClickListener(this));
		headerBackButton.setImageResource(R.drawable.abc_ic_clear_normal);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_game);
		// A missing title shows as empty text.
		String title = (getIntent().getStringExtra("title") == null?"":getIntent().getStringExtra("title"));
		headerTitle.setText(title);
		url = getIntent().getStringExtra("url");

		// webview
		webView = (WebView) this.findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setSupportMultipleWindows(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webView.requestFocus();
		webView.getSettings().setSupportMultipleWindows(true);
		webView.setWebChromeClient(new WapChromeClient(this));
		history.add(url);
		visitedUrls.add(url);
		webView.loadUrl(url);
		// webViewClient is a field initializer, so it is already built by the time onCreate runs.
		webView.setWebViewClient(webViewClient);

		initHeader();
	}

	private WebViewClient webViewClient = new WapWebViewClient(this);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With history [A, B], back drops B from both collections and loads A; with [A] or an
			// empty list the activity finishes. True is returned either way, so the default back
			// handling does not also run.
			if (history.size() <= 1) {
				finish();
			} else {
				visitedUrls.remove(history.get(history.size() - 1));
				history.remove(history.get(history.size() - 1));
				String url = history.get(history.size() - 1);
				webView.loadUrl(url);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
