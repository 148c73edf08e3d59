/*
 * Hosts a card game web page inside a pull-to-refresh X5 web view, and routes both the title bar
 * back button and the system back key through handleBack. initWebView sets up the view, the
 * JavaScript bridge, the chrome client, the download listener and the page callbacks, then loads a
 * home URL built from the session key and the day/night theme. The page reports through the bridge
 * whether it is on its index, and handleBack uses that flag to choose between going back in web
 * history and closing the screen. Progress and error callbacks share loadSucceeded, which controls
 * whether page titles are shown and cached per URL so that going back can restore them.
 */
package com.welvavan.ui.discovery;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.SessionManager;
import com.welvavan.framework.base.utils.KeepAnnotation;
import com.welvavan.http.base.ApiConstants;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.HTBaseLoadingActivity;
import com.welvavan.widget.webview.CustomWebChromeClient;
import com.welvavan.widget.webview.DownloadStartListener;
import com.welvavan.widget.webview.WebViewClientWrapper;
import com.welvavan.widget.webview.WebViewCompat;
import com.welvavan.widget.x5web.PullToRefreshX5WebView;
import com.tencent.smtt.sdk.WebSettings;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class CardGameActivity extends HTBaseLoadingActivity{
	
	private PullToRefreshX5WebView pullWebView;
	private WebViewCompat webView;
	private View loadingView;
	private View webBackButton;
    protected RelativeLayout webViewLayout;
    /**
     * Written by the page through WebAppInterface.setIndex. Only the exact string "false" lets
     * back navigate inside the web view; any other value, null included, makes back close the
     * activity.
     */
    private String indexFlag = "false";
    /**
     * currentUrl holds the page last navigated to (the home URL, a link passed to
     * shouldOverrideUrl, or the URL read after goBack) and is the key under which titles are
     * cached.
     */
    private String homeUrl, currentUrl;
    /**
     * Maps a page URL to the title shown for it; onTitleReceived fills it and handleBack reads it.
     */
    private Map<String, String> urlCache = new HashMap<>();

    @Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_card_game);

        initTitleBar();
        initWebView();

	}
    private void initTitleBar(){
        msgLayout.setVisibility(View.VISIBLE);
        dmLayout.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        backButton.setText(R.string.action_card);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               handleBack();
            }
        });
    }
    private void initWebView(){
        webViewLayout = (RelativeLayout)findViewById(R.id.webviewRelativeLayout);
        pullWebView = (PullToRefreshX5WebView) findViewById(R.id.pull_to_refresh_webview);
        webView = pullWebView.getRefreshableView();
        loadingView = findViewById(R.id.loading);
        webBackButton = findViewById(R.id.web_back);
        webBackButton.setVisibility(View.GONE);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.removeJsInterface("searchBoxJavaBridge_");
        webView.removeJsInterface("accessibility");
        webView.removeJsInterface("accessibilityTraversal");

        // Page scripts call the WebAppInterface methods through the global name "Android".
        webView.addJsInterface(new WebAppInterface(this), "Android");
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);
        webView.setInitialScale(39);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
       
        webView.getSettings().setDefaultTextEncoding("utf-8");
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setCacheMode(2);
        
       
        webView.setChromeClient(new ProgressTitleClient());
        webView.setDownloadListener(new DownloadListenerImpl());  
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(0);
        }

        // The callbacks attach the refresh listener after the first finished page, and on a load
        // error they clear loadSucceeded and show the empty page.
        webView.setWebViewClient(webViewCallback);

        loadGameUrl();
    }
    /**
     * A load error clears this, and progress reaching 100 sets it again; while it is false,
     * received titles are neither shown nor cached.
     */
    private boolean loadSucceeded =true;
    private void loadGameUrl(){
       
        String sessionKey = SessionManager.getInstance().getSessionKey();
        String mode = com.simple.colorful.ThemeUtils.isNightMode()? "night" : "day";
        // For example, in night mode the URL is BASE_URL, then the game path, the session key as
        // _key, and "&firstload=1&mode=night".
        homeUrl =  String.format("%s/view/game/3card_new_index?_key=%s&firstload=1&mode=%s", ApiConstants.BASE_URL, sessionKey, mode);
        currentUrl = homeUrl;
        webView.loadUrl(homeUrl);

    }
    @Override
    protected void onRetry() {
        super.onRetry();
        // Reloads whatever page is current rather than calling loadGameUrl again.
        webView.reload();
    }

    @Override
	public void onBackPressed() {
        handleBack();
	}

    private void handleBack(){
        // Goes back in web history only when the page reports it is off its index and history
        // exists. Otherwise the activity finishes; after setIndex("true"), for example, back
        // closes the screen even when history exists.
        if (("false".equals(indexFlag))&&webView.canGoBack()) {
            webView.goBack();
            currentUrl = webView.getUrl();
            // Restores the title cached for the page returned to; a page with no cached title
            // leaves the current title as it is.
            String cache = urlCache.get(currentUrl);
            if(!TextUtils.isEmpty(cache)) {
            	setBackTitle(cache);
            }
        } else {
            finish();
        }
    }

	@Override
    protected void onDestroy() {
    	webView.destroyWebView();
        super.onDestroy();
    }

    @KeepAnnotation
    public static class WebAppInterface implements WebViewCompat.Recyclable {

        CardGameActivity activity;

        @KeepAnnotation
        WebAppInterface(CardGameActivity activity) {
            this.activity = activity;
        }

        @Override
        public void recycle() {
            this.activity = null;
        }

        /**
         * 记录网页当前是否在首页
         *
         * @param flag 为"false"时表示不在首页
         */
        @KeepAnnotation
        @JavascriptInterface
        public void setIndex(String flag) {
            this.activity.indexFlag = flag;
        }

        /**
         * 上报点击"如何获取葫芦"的统计
         */
        @KeepAnnotation
        @JavascriptInterface
        public void startHowToGetHulu() {
            StatisticsManager.getInstance().sendEvent("click_card_game_how_to_get_hulu");
        }

        /**
         * 上报点击"今日记录"的统计
         */
        @KeepAnnotation
        @JavascriptInterface
        public void startTodayRecord() {
            StatisticsManager.getInstance().sendEvent("click_card_game_today_record");
        }

        /**
         * 上报点击"我的记录"的统计
         */
        @KeepAnnotation
        @JavascriptInterface
        public void startMyRecord() {
            StatisticsManager.getInstance().sendEvent("click_card_game_my_record");
        }
        /**
         * 登录
         */
        @KeepAnnotation
        @JavascriptInterface
        public void startLogin() {
            Navigator.requireLogin(this.activity);
        }
    }
	
	
	/**
	 * Runs on a pull: it ends the refresh indicator at once, disables further pulls and reloads.
	 * onProgress enables pulling again once a load reaches 100.
	 */
	private PullToRefreshBase.OnRefreshListener<WebViewCompat> refreshListener = new PullToRefreshBase.OnRefreshListener<WebViewCompat>() {
        @Override
        public void onRefresh(PullToRefreshBase<WebViewCompat> refreshView) {

            pullWebView.onRefreshComplete();
            pullWebView.setPullToRefreshEnabled(false);
            pullWebView.getRefreshableView().reload();
        }
    };
    /**
     * Makes sure the refresh listener is attached once, when the first page finishes; before that,
     * a pull has no listener to call.
     */
    private boolean firstLoad = true;
    private WebViewClientWrapper webViewCallback = new WebViewClientWrapper() {
        @Override
        public void onPageFinished2(String url) {
            if (firstLoad) {
                firstLoad = !firstLoad;
                pullWebView.setOnRefreshListener(refreshListener);
            }


            super.onPageFinished2(url);
        }

        @Override
        public void onReceivedError2(int errorCode, String description, String failingUrl) {
            super.onReceivedError2(errorCode, description, failingUrl);
            loadSucceeded=false;
            showEmpty();
        }

        @Override
        public boolean shouldOverrideUrl(String url) {
            // Records each URL the view is asked to navigate to, so the next title received is
            // cached under it. The override decision is left to the base wrapper.
            currentUrl = url;
            return super.shouldOverrideUrl(url);
        }
    };

    private class ProgressTitleClient extends CustomWebChromeClient {

        @Override
        public void onProgress(int progress) {
            // At 100 the page is done: pulling is enabled, the spinner is hidden, and content is
            // shown only when getLoadingState() returns 0. Any lower progress keeps pulling
            // disabled and the spinner visible.
            if (progress == 100) {
            	loadSucceeded =true;
                pullWebView.setPullToRefreshEnabled(true);
                loadingView.setVisibility(View.GONE);
                if (getLoadingState() == 0) {
                    showContent();
                }
            } else {
                pullWebView.setPullToRefreshEnabled(false);
                loadingView.setVisibility(View.VISIBLE);
            }

            super.onProgress(progress);
        }

        @Override
        public void onTitleReceived(String s) {
            super.onTitleReceived(s);
            // 只采用不含英文字母的标题，并按当前地址缓存
            if(!TextUtils.isEmpty(s)&& loadSucceeded && !Pattern.compile("[a-zA-Z]").matcher(s).find()) {
            	setBackTitle(s);
            	urlCache.put(currentUrl, s);
            }
        }
    }

   private class DownloadListenerImpl implements DownloadStartListener {

        @Override
        public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // The web view does not handle downloads itself; it passes the link to
            // Navigator.openUrl.
            Navigator.openUrl(CardGameActivity.this, url);
        }
    }

}
