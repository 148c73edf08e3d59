/*
 * Hosts a card-game web page in a pull-to-refresh WebView and ties the page's navigation to the
 * title bar and the back button. loadHomeUrl builds the start URL from the user token and theme
 * mode. The page talks back through a JavaScript object named "Android": it can change whether
 * back steps through WebView history, open login, or record statistics events. The chrome client
 * and the WebViewClient share currentUrl, pageLoadOk and titleByUrl: URLs are recorded as they
 * load, page titles are stored per URL, and going back restores the stored title. Load errors
 * switch the screen to the empty state, and onRetry reloads.
 */
package com.welvavan.ui.discovery;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.welvavan.AdNavigator;
import com.welvavan.Statistics;
import com.welvavan.bbs.BbsResources;
import com.welvavan.data.UserManager;
import com.welvavan.framework.base.utils.Keep;
import com.welvavan.module.HostConfig;
import com.welvavan.ui.base.HTBaseLoadingActivity;
import com.simple.colorful.ThemeMode;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CompatCardGameActivity extends HTBaseLoadingActivity {

    private PullToRefreshWebView pullToRefreshWebView;

    private WebView webView;
    protected RelativeLayout webContainer;

    /**
     * Set only by the page through setIndex; back steps through WebView history only while this
     * holds exactly "false", and any other value, null included, makes back close the activity.
     */
    private String indexFlag = "false";

    /**
     * True only after a reflective WebView.onPause succeeded, so onResume resumes the WebView only
     * when it was actually paused.
     */
    private boolean webPaused = false;

    private View loadingView;

    /**
     * Page title per URL, filled in onReceivedTitle and read back in goBackOrFinish to restore the
     * title-bar text after going back.
     */
    private Map<String, String> titleByUrl = new HashMap<>();

    /**
     * URL the WebView is taken to be showing; set by loadHomeUrl, shouldOverrideUrlLoading and
     * goBackOrFinish, and used as the key into titleByUrl.
     */
    private String currentUrl;
    private String mUrl;

    /**
     * Cleared on the first onPageFinished, which installs the refresh listener, so pulling does
     * nothing before the first page has finished.
     */
    private boolean firstPageLoad = true;

    /**
     * Ends the pull gesture at once and turns pull off before reloading; onProgressChanged turns
     * it back on when progress reaches 100, so a second pull cannot start while the reload runs.
     */
    private PullToRefreshBase.OnRefreshListener<WebView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<WebView>() {
        @Override
        public void onRefresh(PullToRefreshBase<WebView> refreshView) {
            pullToRefreshWebView.onRefreshComplete();
            pullToRefreshWebView.setPullToRefreshEnabled(false);
            pullToRefreshWebView.getRefreshableView().reload();
        }
    };

    private View webBackView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(BbsResources.layout.fragment_compat_card_game);

        setupTitleBar();
        initWebView();
    }

    private void setupTitleBar() {
        headerBackLayout.setVisibility(View.VISIBLE);
        msgLayout.setVisibility(View.GONE);
        dmLayout.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        backButton.setText("买定离手");

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackOrFinish();
            }
        });
    }

    /**
     * Used by both the title-bar back button and the system back key, so both behave the same way.
     */
    private void goBackOrFinish() {
        if ("false".equals(indexFlag) && webView.canGoBack()) {
            webView.goBack();
            // Only a title stored earlier for this URL is restored; with none stored, the bar
            // keeps its current text.
            currentUrl = webView.getOriginalUrl();
            String title = titleByUrl.get(currentUrl);
            if (!TextUtils.isEmpty(title)) {
                setBackTitle(title);
            }
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        goBackOrFinish();
    }

    private void initWebView() {
        webContainer = (RelativeLayout) findViewById(BbsResources.id.webviewRelativeLayout);
        pullToRefreshWebView = (PullToRefreshWebView) findViewById(BbsResources.id.pull_to_refresh_compat_webview);
        pullToRefreshWebView.setVisibility(View.VISIBLE);
        webView = pullToRefreshWebView.getRefreshableView();

        loadingView = findViewById(BbsResources.id.loading);
        webBackView = findViewById(BbsResources.id.web_back);
        webBackView.setVisibility(View.GONE); // 自己页面的返回键

        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes WebAppInterface to page scripts as window.Android; it is added before the first
        // load so the home page can call it.
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);
        webView.setInitialScale(39);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setAppCacheEnabled(true);
        // Pages are fetched fresh from the network on each load instead of from the HTTP cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.setDownloadListener(new DownloadHandler());
        if (Build.VERSION.SDK_INT >= 21) {
            // The mixed-content setting exists only from API 21, hence the version check.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(webViewClient);

        // Runs only after the clients and the JS bridge are set, so the first load already reports
        // progress, titles and errors.
        loadHomeUrl();

    }

    /**
     * Cleared by onReceivedError and set again when progress reaches 100; while false, received
     * titles are neither shown nor stored.
     */
    private boolean pageLoadOk = true;

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            try {
                // WebView.onPause is called by reflection; a failure is only printed, and
                // webPaused then stays false.
                webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
                webPaused = true;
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
    public void onResume() {
        super.onResume();
        if (webView != null) {
            try {
                // The flag is cleared even when no resume was needed, so each pause is matched by
                // at most one resume.
                if (webPaused) {
                    webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
                }
                webPaused = false;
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
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The WebView is hidden, removed from webContainer and then destroyed; nulling the
            // field makes the null checks in onPause and onResume skip it afterwards.
            webView.getSettings().setBuiltInZoomControls(true);
            webView.setVisibility(View.GONE);
            webContainer.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        webPaused = false;
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        // Called when the user retries from the empty state that onReceivedError shows.
        webView.reload();
    }

    @Keep
    public class WebAppInterface {
        Context mContext;

        @Keep
        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        @Keep
        public void setIndex(String index) {
            // Stores the page's string as is; see indexFlag for which values keep in-page back
            // navigation.
            indexFlag = index;
        }

        @JavascriptInterface
        @Keep
        public void startLogin() {
            AdNavigator.startLogin(CompatCardGameActivity.this);
        }

        @JavascriptInterface
        @Keep
        public void startMyRecord() {
            // This and the two methods below only record a statistics event; they open no screen.
            Statistics.getInstance().trackEvent("click_card_game_my_record");
        }

        @JavascriptInterface
        @Keep
        public void startTodayRecord() {
            Statistics.getInstance().trackEvent("click_card_game_today_record");
        }

        @JavascriptInterface
        @Keep
        public void startHowToGetHulu() {
            Statistics.getInstance().trackEvent("click_card_game_how_to_get_hulu");
        }
    }

    /**
     * 记录页面对应的标题
     */
    private class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the load is done: pull-to-refresh is allowed again, and the success state is
            // shown only while the failed page is not up.
            if (newProgress == 100) {
                pageLoadOk = true;
                pullToRefreshWebView.setPullToRefreshEnabled(true);
                loadingView.setVisibility(View.GONE);
                if (getLoadingState() != STATE_EMPTY) {
                    showContent();
                }
            } else {
                // Below 100 the load is still running: the loading view stays up and pull is
                // blocked so a refresh cannot start during a load.
                pullToRefreshWebView.setPullToRefreshEnabled(false);
                loadingView.setVisibility(View.VISIBLE);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Titles arriving after a failed load are ignored, so the error page's title never
            // reaches the bar or titleByUrl.
            if (!TextUtils.isEmpty(title) && pageLoadOk) {
                String reg = "[a-zA-Z]"; // 匹配有英文字符的title
                Pattern pattern = Pattern.compile(reg);
                Matcher matcher = pattern.matcher(title);
                // A title with any ASCII letter is skipped: "Game-1" contains letters and is
                // ignored, while a title made only of Chinese characters and digits is shown and
                // stored.
                if (!matcher.find()) {
                    setBackTitle(title);
                    // Stored under currentUrl, so a title received before currentUrl changes is
                    // kept for the URL recorded at that moment.
                    titleByUrl.put(currentUrl, title);
                }
            }
        }
    }

    private class DownloadHandler implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                long contentLength) {
            // Every download the page starts is handed to AdNavigator with only its URL; user
            // agent, MIME type and size are not passed on.
            AdNavigator.openDownload(CompatCardGameActivity.this, url);
        }
    }

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Records the target URL and returns the default result, so the WebView still loads
            // the link itself.
            currentUrl = url;
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (firstPageLoad) {
                firstPageLoad = !firstPageLoad;
                // The listener is installed here, once, rather than in initWebView, so
                // pull-to-refresh only works after the first page has finished.
                pullToRefreshWebView.setOnRefreshListener(mOnRefreshListener);
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Marking the load failed blocks title updates, and the empty state it shows is kept
            // when progress later reaches 100.
            pageLoadOk = false;
            showEmpty();
        }
    };

    private void loadHomeUrl() {
        String key = UserManager.getInstance().getToken();
        // For example, in night mode with token abc the URL ends in
        // _key=abc&firstload=1&mode=night; the token is formatted into the query string as it is.
        String mode = ThemeMode.isNightMode() ? "night" : "day";
        mUrl = String.format("%s/view/game/3card_new_index?_key=%s&firstload=1&mode=%s",
                HostConfig.WEB_HOST, key, mode);
        currentUrl = mUrl;
        webView.loadUrl(mUrl);
    }
}
