/*
 * Hosts a WebView that shows one URL, read from the fragment arguments on first creation and from
 * the saved state after recreation. onCreateView inflates the layout, configures the WebView, and
 * attaches a chrome client that toggles a loading view by progress. It also attaches a view client
 * that keeps link navigation inside the WebView, then loads the URL. onPause and onResume pause
 * and resume the WebView as a pair through the mWebViewPaused flag, and onDestroy detaches and
 * destroys it.
 */
package com.welvavan.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.welvavan.bbs.BbsResources;

import java.lang.reflect.InvocationTargetException;

public class WapFragment extends BaseFragment
{

	/**
	 * Bundle key shared by newInstanceWithUrl, the restore step in onCreateView and
	 * onSaveInstanceState, so all three must keep using this same key.
	 */
	public final static String PARAM_URL = "param_url";

	private WebView webView;
	private View loadingView;
	private View backView;

	private String mUrl;
	private String mFlagText = "false";
	/**
	 * Set only after a successful reflective onPause; onResume resumes the WebView only when it is
	 * true, and both onResume and onDestroy clear it.
	 */
	private boolean mWebViewPaused = false;

	protected RelativeLayout webContainer;

	/**
	 * The arguments bundle exists but holds no URL, so on first creation getString(PARAM_URL) in
	 * onCreateView returns null and mUrl is null.
	 */
	public static WapFragment newInstance()
	{
		WapFragment frag = new WapFragment();
		frag.setArguments(new Bundle());
		return frag;
	}

	public static WapFragment newInstanceWithUrl(String url)
	{
		WapFragment frag = new WapFragment();
		Bundle bundle = new Bundle();
		bundle.putString(PARAM_URL, url);
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(BbsResources.layout.fragment_card_game, container, false);

		webContainer = (RelativeLayout)view.findViewById(BbsResources.id.webviewRelativeLayout);
		webView = (WebView)view.findViewById(BbsResources.id.webview);
		loadingView = view.findViewById(BbsResources.id.loading);

		backView = view.findViewById(BbsResources.id.web_back);
		// The back view steps the WebView back through its own history; it starts hidden.
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				webView.goBack();
			}
		});
		backView.setVisibility(View.GONE);

		// savedInstanceState is non-null only after recreation, when onSaveInstanceState has
		// stored mUrl; otherwise the URL comes from the arguments.
		if (savedInstanceState == null) {
			mUrl = getArguments().getString(PARAM_URL);
		} else {
			mUrl = savedInstanceState.getString(PARAM_URL);
		}

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setSupportZoom(false);
		webView.setInitialScale(39);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.setWebChromeClient(new WapChromeClient());
		webView.setWebViewClient(webViewClient);
		webView.loadUrl(mUrl);

		return view;
	}

	/**
	 * Loading the URL in the same view and returning true keeps every followed link inside this
	 * WebView rather than handing it to another app.
	 */
	private WebViewClient webViewClient = new WebViewClient(){
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			view.loadUrl(url);
			return true;
		}
	};

	private class WapChromeClient extends WebChromeClient
	{
		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
			// The loading view shows for any progress below 100 and hides only at exactly 100.
			if (newProgress == 100) {
				loadingView.setVisibility(View.GONE);
			} else {
				loadingView.setVisibility(View.VISIBLE);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		if (webView != null) {
			// WebView.onPause is called through reflection; the flag lets onResume undo it
			try {
				// If any of the caught exceptions occurs, it is only printed and mWebViewPaused
				// stays false, so the matching onResume skips the reflective resume call.
				webView.getClass().getMethod("onPause").invoke(webView, (Object[])null);
				mWebViewPaused = true;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (webView != null) {
			try {
				if (mWebViewPaused) {
					webView.getClass().getMethod("onResume").invoke(webView, (Object[])null);
				}
				// Cleared even when no resume was needed, so each pause/resume cycle starts from a
				// known state.
				mWebViewPaused = false;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		if (webView != null) {
			webView.getSettings().setBuiltInZoomControls(true);
			webView.setVisibility(View.GONE);
			// webContainer and webView are both set in onCreateView; nulling webView afterwards
			// makes later onPause and onResume calls skip the WebView entirely.
			webContainer.removeView(webView);
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
		mWebViewPaused = false;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString(PARAM_URL, mUrl);
	}

}
