/*
 * Shows a user's level page inside an embedded web view. onCreate reads the user id from the
 * launching intent and builds the page address from that id, the session token and the current
 * theme id. It then inflates the layout, sets the title and configures and loads the web view;
 * initWebView must follow setContentView because it looks up views in that layout. A progress bar
 * follows page loading, back presses walk the web history before closing, and onDestroy detaches
 * and destroys the web view.
 */
package com.welvavan.ui.profile;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.welvavan.bbs.AppResources;
import com.welvavan.data.UserSessionManager;
import com.welvavan.module.ServerUrls;
import com.welvavan.ui.base.HTBaseLoadingActivity;
import com.welvavan.widget.x5web.X5WebView;
import com.simple.colorful.ThemeUtils;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.Locale;

/**
 * 等级界面
 */
public class LevelActivity extends HTBaseLoadingActivity {
    /**
     * Intent key for the user id, read as a long; if the extra is missing the id becomes 0.
     */
    public static final String EXTRA_USER_ID = "USER_ID";

    private Context mContext;
    private X5WebView webView;
    private ProgressBar progressBar;
    private long userId;
    private String mUrl = "https://www.baidu.com/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        userId = getIntent().getLongExtra(EXTRA_USER_ID, 0);
        // The arguments go in the order user id, token, theme id, so this order must match the
        // placeholders in viewLevelUrl.
        mUrl = String.format(Locale.getDefault(), ServerUrls.viewLevelUrl, userId, UserSessionManager.getInstance().getToken(),
                ThemeUtils.getThemeId());
        setContentView(AppResources.LayoutRes2.activity_level);
        initTitle();
        initWebView();

    }

    private void initWebView() {
        webView = (X5WebView) findViewById(AppResources.IdRes2.webview);
        progressBar = (ProgressBar) findViewById(AppResources.IdRes2.progressBar1);
        progressBar.setProgressDrawable(getResources().getDrawable(AppResources.DrawableRes2.bg_video_recroder_progressbar));
        // Color 0 is fully transparent, so the activity background shows until the page paints.
        webView.setBackgroundColor(0);
        // getX5WebViewExtension can return null, hence the check before disabling scrollbar
        // fading.
        IX5WebViewExtension ex = webView.getX5WebViewExtension();
        if (ex != null) {
            ex.setScrollBarFadingEnabled(false);
        }
        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode: http scripts and frames are blocked, plain images still load.
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int i) {
                super.onProgressChanged(view, i);
                // Any value below 100 shows the bar at that value, and 100 hides it. For example,
                // 40 shows the bar at 40 and 100 sets it to GONE.
                if (progressBar != null && i != 100) {
                    progressBar.setProgress(i);
                    progressBar.setVisibility(View.VISIBLE);
                } else if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        webView.loadUrl(mUrl);

    }

    private void initTitle() {
        setBackTitle("等级");
        dmLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        // Reloads the page already loaded rather than rebuilding the address.
        webView.reload();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            // Returning true consumes the back key so the default handler does not act on it as
            // well.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The view is removed from its parent before destroy(). Setting the field to null
            // afterwards makes the null checks in onKeyDown and here skip it.
            ViewGroup vg = (ViewGroup) webView.getParent();
            if (vg != null) {
                vg.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }
}
