/*
 * Full-screen BridgeWebView page with its own back button. It loads a URL taken from the EXTRA_URL
 * intent extra, or from saved state when the activity is recreated. onCreate sets up the window
 * and reads the URL; initAll then finds the views, configures the web view and loads the page with
 * the progress bar shown. The web client copies each starting URL into WebAppInterface.pageUrl,
 * and getUserToken and logout check that value with ServerUrls.isOwnHost before acting. Links with
 * other schemes, and downloads, are passed to other apps through ACTION_VIEW intents.
 */
package com.welvavan.ui.profile.kingcard;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.welvavan.bbs.R;
import com.welvavan.Navigator;
import com.welvavan.data.SessionManager;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.framework.base.utils.KeepAnnotation;
import com.welvavan.logger.Logger;
import com.welvavan.manager.userinfo.UserDataManager;
import com.welvavan.module.ServerUrls;
import com.welvavan.ui.base.HTBaseThemeActivity;
import com.welvavan.utils.jsbridge.BridgeWebView;
import com.welvavan.utils.jsbridge.BridgeWebViewClient;
import com.welvavan.utils.jsbridge.fetch.JsBridgeProcessorMap;
import com.welvavan.utils.jsbridge.register.ProcessorRegistry;
import com.welvavan.widget.webview.CustomWebChromeClient;
import com.welvavan.widget.webview.DownloadStartListener;
import com.welvavan.widget.webview.WebViewCompat;

public class FullScreenBrowserActivity extends HTBaseThemeActivity {

    private static final String logTag = "FullScreenBrowserActivity";

    /**
     * The same key is used for the intent extra and for the saved instance state bundle.
     */
    public static final String EXTRA_URL = "PARAM_URL";

    private Context activityContext;

    @NonNull private String url;

    private BridgeWebView webView;
    private WebAppInterface webAppInterface;
    private ImageView backButton;
    private ProgressBar progressBar;

    /**
     * 返回或关闭页面
     */
    private void goBackOrFinish() {
        // Steps back through the web history first and closes the activity only when there is no
        // earlier page.
        if (this.webView.canNavigateBack()) {
            this.webView.navigateBack();
        } else {
            this.finish();
        }
    }

    private void findViews() {
        this.webView = (BridgeWebView) this.findViewById(R.id.bwv_webview);
        this.backButton = (ImageView) this.findViewById(R.id.iv_back);
        this.progressBar = (ProgressBar) this.findViewById(R.id.pb_loading);
    }

    private void initAll() {
        this.findViews();

        // The web view must be configured before loadPage so that the interface, clients and
        // processors are already in place for the first page. onPageStart writes to
        // webAppInterface, so that object must exist before loading starts.
        this.configureWebView();
        this.bindListeners();

        this.webView.loadPage(this.url);
        this.setProgressVisible(true);
    }

    private void bindListeners() {
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FullScreenBrowserActivity.this.goBackOrFinish();
            }
        });
    }

    private void configureWebView() {
        this.webView.getSettingsCompat().setJavaScriptEnabled(true);
        // These three names are removed so that page script cannot reach them, in case the system
        // WebView has injected them.
        this.webView.removeJavascriptInterface("searchBoxJavaBridge_");
        this.webView.removeJavascriptInterface("accessibility");
        this.webView.removeJavascriptInterface("accessibilityTraversal");
        this.webAppInterface = new WebAppInterface(this.activityContext);
        // Exposed to page script as the global object Android.
        this.webView.addJavascriptInterface(this.webAppInterface, "Android");
        this.webView.enableHorizontalScrollbar(false);
        this.webView.enableVerticalScrollbar(false);
        this.webView.applyScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        this.webView.applyDefaultSettings();
        this.webView.registerProcessors(JsBridgeProcessorMap.buildProcessorArray(new ProcessorRegistry(this)));
        this.webView.setChromeClient(new CustomWebChromeClient() {
            @Override
            public void onProgress(int progress) {
                super.onProgress(progress);

                // The bar is hidden once progress reaches 70 rather than 100. Only initAll shows
                // it, so it stays hidden for later navigations.
                if (progress >= 70) {
                    FullScreenBrowserActivity.this.setProgressVisible(false);
                }
            }
        });
        this.webView.setBridgeWebViewClient(new BridgeWebViewClient(this.webView) {
            @Override
            public void onPageStart(String url, Bitmap favicon) {
                super.onPageStart(url, favicon);
                FullScreenBrowserActivity.this.webAppInterface.pageUrl = url;
            }

            @Override
            public void onLoadError(int errorCode, String description, String failingUrl) {
                super.onLoadError(errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrl(String url) {
                // Any URL starting with http, including https, and any bridge URL is handled by
                // the bridge client. Any other scheme, e.g. tel:, goes to an ACTION_VIEW intent.
                if (url.startsWith("http") || url.startsWith("https") || BridgeWebViewClient.isBridgeUrl(url)) {
                    return super.shouldOverrideUrl(url);
                }

                // 其他协议交给系统处理
                try {
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    FullScreenBrowserActivity.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Logger.warn(logTag, "activity not found " + e);
                } catch (RuntimeException e) {
                    Logger.warn(logTag, "have a runtime exception " + e);
                }
                // Returns true even when no app handles the intent, so the WebView never tries to
                // load that scheme itself.
                return true;
            }
        });
        this.webView.setDownloadListener(new DownloadStartListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                // An empty download URL is ignored; otherwise the URL is opened by a browsable
                // app, and nothing happens if no app can handle it.
                if (CollectionUtils.isEmptyString(url)) return;
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));

                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                }
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mixed content mode setting exists only from Lollipop on, hence the version
            // check.
            this.webView.getSettingsCompat().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    private void setProgressVisible(boolean visible) {
        this.progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.activityContext = this;

        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        this.setContentView(R.layout.activity_full_screen_browser);
        // Short-edges mode lets the page draw into the display cutout area.
        if (DeviceUtils.supportsDisplayCutout())
            this.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;

        // On recreation the saved URL is used instead of the intent extra.
        this.url = savedInstanceState == null ? this.getIntent().getStringExtra(EXTRA_URL) :
                savedInstanceState.getString(EXTRA_URL);

        this.initAll();
    }

    @Override
    protected void onDestroy() {
        // The web view is released before super.onDestroy, and only when findViews has already
        // assigned it.
        if (this.webView != null) this.webView.release();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(EXTRA_URL, this.url);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The immersive flags are set again each time the window regains focus, because the system
        // bars can come back while focus is elsewhere; the sticky flag lets bars shown by a swipe
        // hide again.
        if (hasFocus && DeviceUtils.supportsImmersiveMode()) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @KeepAnnotation
    private static class WebAppInterface implements WebViewCompat.Recyclable {

        public Context context;
        // The page now shown: only pages of the app's own servers may use this interface.
        volatile String pageUrl;

        @KeepAnnotation
        WebAppInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        @KeepAnnotation
        public String getUserToken() {
            // Returns null instead of the session key whenever the current page is not on the
            // app's own host.
            if (!ServerUrls.isOwnHost(this.pageUrl)) return null;
            return SessionManager.getInstance().getSessionKey();
        }

        @JavascriptInterface
        @KeepAnnotation
        public void startLogin() {
            Navigator.requireLogin(this.context);
        }

        @JavascriptInterface
        @KeepAnnotation
        public void logout() {
            // A page from another host makes this a no-op; otherwise the user is logged out and
            // sent to the login screen.
            if (!ServerUrls.isOwnHost(this.pageUrl)) return;
            UserDataManager.getInstance().logout();
            Navigator.requireLogin(this.context);
        }

        @Override
        public void recycle() {
            this.context = null;
        }
    }
}
