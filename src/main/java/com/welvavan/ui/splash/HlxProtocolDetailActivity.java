/*
 * Shows a web page, passed in by URL, in a WebView that the activity creates itself, along with a
 * refresh button and a back button that also displays the page title. start puts the URL into the
 * launch intent, onCreate reads it back, and init wires views, listeners and WebView settings.
 * Loading the URL is the last step of configWebView. Links whose URLs start with http stay in the
 * WebView, other schemes go out as ACTION_VIEW intents, and the back key walks the page history
 * before closing the activity.
 */
package com.welvavan.ui.splash;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.logger.Logger;
import com.welvavan.ui.base.FixSystemBugActivity;
import com.welvavan.utils.StringUtils;
import com.welvavan.widget.StatusBarUtils;

public class HlxProtocolDetailActivity extends FixSystemBugActivity {

	public static final String EXTRA_URL = "PARAM_URL";

	private static final String TAG = "HlxProtocolDetailActivity";

	private Button backButton;
	private ImageButton refreshButton;
	private FrameLayout webContainer;
	private WebView webView;

	@NonNull
	private String url;

	/**
	 * Order matters: findViews creates webView and finds the buttons that bindListeners and
	 * configWebView use, and configWebView ends by loading url.
	 */
	private void init() {
		StatusBarUtils.initStatusBar(this);

		findViews();
		bindListeners();
		configWebView();
	}

	private void bindListeners() {
		backButton.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				}
		);

		refreshButton.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (webView != null) {
							webView.reload();
						}
					}
				}
		);
	}

	private void findViews() {
		backButton = (Button) findViewById(R.id.btn_back);
		refreshButton = (ImageButton) findViewById(R.id.imb_refresh);
		webContainer = (FrameLayout) findViewById(R.id.fl_webview);

		// The WebView is built in code and added to the container so that it fills it in both
		// directions, since -1 is MATCH_PARENT.
		webView = new WebView(this);
		webContainer.addView(webView, new FrameLayout.LayoutParams(-1, -1));
	}

	private void configWebView() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setAllowFileAccess(false);
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setSupportMultipleWindows(false);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setAppCacheEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		// Pages are always fetched from the network rather than the cache, even though app cache,
		// database and DOM storage are enabled.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
		webSettings.setGeolocationEnabled(true);

		// Mode 0 is private, and getDir creates each directory if it is absent.
		String appCacheDir = this.getDir("appcache", 0).getPath();
		String databaseDir = this.getDir("databases", 0).getPath();
		String geolocationDir = this.getDir("geolocation", 0).getPath();

		webSettings.setAppCachePath(appCacheDir);
		webSettings.setDatabasePath(databaseDir);
		webSettings.setGeolocationDatabasePath(geolocationDir);

		webView.getSettings().setJavaScriptEnabled(true);
		// Removes JavaScript interfaces with these names, if present, before any page loads.
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");

		webView.setWebViewClient(
				new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// URLs starting with http, which includes https, fall through to the
						// default handling, which lets the WebView load them itself.
						if (url.startsWith("http") || url.startsWith("https")) {
							return super.shouldOverrideUrlLoading(view, url);
						}
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							intent.addCategory(Intent.CATEGORY_BROWSABLE);
							// Clearing the component and selector, together with the browsable
							// category, limits the intent to activities that open such URIs from a
							// browser. A scheme with no handler ends in the first catch and a
							// malformed one in the second. In every case the method returns true,
							// which stops the WebView from loading the URL itself.
							intent.setComponent(null);
							intent.setSelector(null);
							startActivity(intent);
						} catch (ActivityNotFoundException ifAppNotfound) {
							Logger.warn(TAG, "activity not found " + ifAppNotfound);
						} catch (RuntimeException ifNotAppUrl) {
							Logger.warn(TAG, "have a runtime exception " + ifNotAppUrl);
						}
						return true;
					}
				}
		);

		webView.setWebChromeClient(
				new WebChromeClient() {
					@Override
					public void onProgressChanged(WebView webView, int i) {
					}

					@Override
					public void onReceivedTitle(WebView webView, String s) {
						// Only non-empty titles replace the back button text, shortened with a
						// limit of 16.
						if (CollectionUtils.isNotEmpty(s)) {
							backButton.setText(StringUtils.truncate(s, 16));
						}
					}
				}
		);

		webView.loadUrl(url);
	}

	public static void start(Context context, @NonNull String url) {
		Preconditions.checkNotNull(url);
		Intent intent = new Intent(context, HlxProtocolDetailActivity.class);
		intent.putExtra(EXTRA_URL, url);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hlx_protocol_detail);
		this.url = getIntent().getStringExtra(EXTRA_URL);
		init();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView != null && webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
