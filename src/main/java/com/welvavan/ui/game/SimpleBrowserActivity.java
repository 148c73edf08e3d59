/*
 * Shows one web page in an embedded bridge web view under a custom title bar. onCreate reads the
 * URL from saved state or the launching intent, builds the title bar, then the web view, wires the
 * back button and starts loading. onSaveInstanceState writes the URL back under the same key, so a
 * recreated activity reloads it. The page title replaces the header text, back presses walk the
 * web history before closing, and onDestroy releases the bridge and drops the view.
 */
package com.welvavan.ui.game;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.logger.Logger;
import com.welvavan.ui.base.HTBaseLoadingActivity;
import com.welvavan.utils.jsbridge.BridgeWebView;
import com.welvavan.utils.jsbridge.BridgeWebViewClient;
import com.welvavan.utils.jsbridge.fetch.JsBridgeProcessorMap;
import com.welvavan.utils.jsbridge.register.ProcessorRegistry;
import com.welvavan.widget.webview.CustomWebChromeClient;
import com.welvavan.widget.webview.WebViewCompat;
import com.simple.colorful.ThemeUtils;

public class SimpleBrowserActivity extends HTBaseLoadingActivity {

    private static final String TAG = "SimpleBrowserActivity";

    /**
     * Key shared by the launching intent extra and the saved-state bundle; callers must put the
     * page URL under it.
     */
    public static final String PARAM_URL_KEY = "PARAM_URL";

    private BridgeWebView webView;
    private FrameLayout container;
    private String url;

    private TextView titleView;

    /**
     * Does nothing once onDestroy has cleared webView; a null url is passed through unchanged.
     */
    private void loadUrl() {
        WebViewCompat webViewCompat = webView;
        if (webViewCompat != null) {
            webViewCompat.loadUrl(url);
        }
    }

    private void setupBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Saved state wins over the intent, so a recreated activity keeps the URL that
     * onSaveInstanceState wrote.
     */
    private void readUrlArgument(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            url = savedInstanceState.getString(PARAM_URL_KEY);
        } else {
            url = getIntent().getStringExtra(PARAM_URL_KEY);
        }
    }

    private void setupTitleBar() {
        // dmLayout, msgLayout, backButton and themeHeader come from the base class; the two
        // layouts are hidden and the back button's label is cleared, so the header holds just the
        // back button and the title.
        dmLayout.setVisibility(View.GONE);
        msgLayout.setVisibility(View.GONE);
        backButton.setText("");

        titleView = new TextView(this);
        titleView.setTextColor(ThemeUtils.getAttrColor(this, R.attr.textColorTitleBarWhite));
        titleView.setTextSize(18);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        // Equal 48 dp padding on both sides keeps the centered, single-line, end-ellipsized title
        // symmetric.
        titleView.setPadding(DisplayUtils.dipToPx(48), 0, DisplayUtils.dipToPx(48), 0);

        themeHeader.addView(titleView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void setupWebView() {
        container = (FrameLayout) findViewById(R.id.fl_container);
        // The view is created with the application context rather than the activity and placed
        // full size in fl_container, so setContentView must already have run.
        webView = new BridgeWebView(getApplicationContext());
        container.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        webView.setHorizontalScrollEnabled(false);
        webView.setVerticalScrollEnabled(false);
        webView.setScrollBarStyleMode(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.applyDefaultSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // MIXED_CONTENT_COMPATIBILITY_MODE keeps HTTPS pages from loading HTTP scripts.
            // The setting only exists from Lollipop.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // drop JS interfaces the system may have injected
        webView.removeJsInterface("searchBoxJavaBridge_");
        webView.removeJsInterface("accessibility");
        webView.removeJsInterface("accessibilityTraversal");
        // The registry is built around this activity and turned into the processor array that the
        // bridge dispatches page calls to.
        ProcessorRegistry registry = new ProcessorRegistry(this);
        webView.setProcessors(JsBridgeProcessorMap.buildProcessorArray(registry));
        webView.setChromeClient(new CustomWebChromeClient() {
            @Override
            public void onProgress(int progress) {
                super.onProgress(progress);
                // The loading view gives way to content once progress reaches 80, and only while
                // getLoadingState() still returns 0.
                if (progress >= 80) {
                    if (getLoadingState() == 0) {
                        showContent();
                    }
                }

            }

            @Override
            public void onTitleReceived(String title) {
                super.onTitleReceived(title);
                // Empty or null titles leave the previous header text in place.
                if (CollectionUtils.isNotEmptyString(title)) {
                    titleView.setText(title);
                }
            }
        });
        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public boolean shouldOverrideUrl(String url) {
                // Web and bridge URLs keep the bridge client's default handling; anything else,
                // such as a tel: link, is handed to the system as an ACTION_VIEW intent.
                if (url.startsWith("http") || url.startsWith("https") || BridgeWebViewClient.isBridgeUrl(url)) {
                    return super.shouldOverrideUrl(url);
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Logger.error(TAG, "activity not found " + e);
                } catch (RuntimeException e) {
                    Logger.error(TAG, "have a runtime exception " + e);
                }
                // Returning true in every non-web case, including when no app can open the link,
                // keeps the web view from trying to load it itself.
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        WebViewCompat webViewCompat = webView;
        // Back first steps through the page history; only when there is none, or the view is gone,
        // does the activity close.
        if (webViewCompat != null && webViewCompat.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_simple_browser);
        readUrlArgument(savedInstanceState);

        // The URL must be read before loadUrl, and setupTitleBar must run before setupWebView
        // because the chrome client writes into titleView.
        setupTitleBar();
        setupWebView();
        setupBackButton();
        loadUrl();
        // hideLoadingState runs right after loading starts; separately, the chrome client's
        // progress callback calls showContent.
        hideLoadingState();

    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The bridge is released before the view is destroyed, and the field is cleared so the
            // null checks in loadUrl and onBackPressed see the view as gone.
            webView.releaseBridge();
            webView.destroyWebView();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(PARAM_URL_KEY, url);
    }
}
