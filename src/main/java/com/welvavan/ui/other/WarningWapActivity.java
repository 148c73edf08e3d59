/*
 * Shows a server page that wraps an outside address passed in the url extra. The address is
 * encoded into the page URL in onCreate and loaded again on every onResume. Any link the page
 * follows and any download it starts are passed to UIHelper.openUrl, and this screen closes. Page
 * script can call the Android bridge to start login, close, or store the target address and close.
 */
package com.welvavan.ui.other;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.welvavan.UIHelper;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.log.Logger;
import com.welvavan.http.base.ApiConfig;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.utils.DeviceUtils;

public class WarningWapActivity extends HTBaseActivity
{
	private WarningWapActivity activity;
	private WebView webView;
	/**
	 * targetUrl is the raw address from the intent; url is the wrapped page address built from it,
	 * where Uri.encode escapes the target, e.g. x?a=1&b=2 becomes x%3Fa%3D1%26b%3D2, so its own
	 * query cannot mix with _url.
	 */
	private String targetUrl;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_game);
		activity = this;
		targetUrl = getIntent().getStringExtra("url");

		setBackTitle("\u63d0\u793a");
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Page script reaches the bridge as window.Android; only methods marked
		// @JavascriptInterface are callable from it.
		webView.addJavascriptInterface(new JsBridge(this), "Android");
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setSupportZoom(false);
		webView.setInitialScale(39);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.setWebChromeClient(new ProgressChromeClient());
		webView.setDownloadListener(new WapDownloadListener());
		webView.setWebViewClient(webViewClient);
		
		initHeader();
		
		// The warning page receives the target address as the _url parameter
		url = String.format("%s/view/url/open?_url=%s", ApiConfig.BASE_URL, Uri.encode(targetUrl));
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Loads on every resume, so coming back from login or another screen reloads the page; url
		// must already be built in onCreate.
		webView.loadUrl(url);
	}
	
	private void initHeader(){
		msgLayout.setVisibility(View.GONE);
		dmLayout.setVisibility(View.GONE);
		ImageButton imgBtn = (ImageButton)findViewById(R.id.sys_header_right_img);
		imgBtn.setImageResource(R.drawable.ic_header_refresh);
		imgBtn.setVisibility(View.VISIBLE);
		imgBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				webView.reload();
			}
		});
		
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// With history, Back closes the screen instead of stepping back; without history the
		// default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack())
		{
			activity.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public class JsBridge
	{
		Context mContext;

		/** Instantiate the interface and set the context */
		JsBridge(Context c)
		{
			mContext = c;
		}

		@JavascriptInterface
		public void startLogin()
		{
			UIHelper.startLogin(WarningWapActivity.this);
		}
		
		@JavascriptInterface
		public void close(){
			Logger.i(activity, "close");
			activity.finish();
		}
		
		@JavascriptInterface
		public void saveUrl(){
			// Stores the original target, not the wrapped page address.
			DeviceUtils.storeUrl(targetUrl);
			activity.finish();
		}
	}

	private WebViewClient webViewClient = new WebViewClient()
	{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Every navigation is handed to openUrl and the screen closes; returning true keeps
			// the WebView from loading the address itself.
			UIHelper.openUrl(activity, url);
			
			activity.finish();
			return true;
		}
	};
	
	private class WapDownloadListener implements DownloadListener{

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			UIHelper.openUrl(activity, url);
			activity.finish();
		}
		
	}

	private class ProgressChromeClient extends WebChromeClient
	{
		@Override
		public void onProgressChanged(WebView view, int progress)
		{
			// The loading indicator stays on until progress reaches 100.
			if (progress == 100)
				activity.setLoadingVisible(false);
			else
				activity.setLoadingVisible(true);
			super.onProgressChanged(view, progress);
		}
	}
}
