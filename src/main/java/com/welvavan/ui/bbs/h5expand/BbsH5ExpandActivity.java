/*
 * Shows a link URL full screen in a bridge WebView, loading it with the current session key added
 * as a _key query parameter. The link arrives through start() as an intent extra and is kept
 * across recreation through saved state. Pages can call back into the app through the bridge
 * processors, whose game-detail handler opens a resource page, and through an interface named
 * "Android" that starts login or logs out. When the login message arrives, the URL showing at that
 * moment is remembered and the link is reloaded with the new key. If that remembered URL starts
 * loading again, such as when going back, it is dropped and navigation steps back once more. Back
 * first walks the WebView history and finishes only when none is left.
 */
package com.welvavan.ui.bbs.h5expand;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.welvavan.bbs.R;
import com.welvavan.data.SessionManager;
import com.welvavan.data.game.ResourceActivityParameter;
import com.welvavan.framework.base.image.PipelineView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.framework.base.utils.KeepAnnotation;
import com.welvavan.logger.Logger;
import com.welvavan.manager.userinfo.UserDataManager;
import com.welvavan.module.StatusCodes;
import com.welvavan.Navigator;
import com.welvavan.ui.base.HTBaseThemeActivity;
import com.welvavan.utils.jsbridge.BaseJsProcessor;
import com.welvavan.utils.jsbridge.BridgeWebView;
import com.welvavan.utils.jsbridge.BridgeWebViewClient;
import com.welvavan.utils.jsbridge.JsCallback;
import com.welvavan.utils.jsbridge.JsProcessor;
import com.welvavan.utils.jsbridge.fetch.JsBridgeProcessorMap;
import com.welvavan.utils.jsbridge.register.ProcessorProvider;
import com.welvavan.utils.jsbridge.register.ProcessorRegistry;
import com.welvavan.widget.webview.CustomWebChromeClient;
import com.welvavan.widget.webview.DownloadStartListener;
import com.welvavan.widget.webview.WebViewCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BbsH5ExpandActivity extends HTBaseThemeActivity {

    private static final String LOG_TAG = "BbsH5ExpandActivity";

    private static final String EXTRA_LINK_URL = "PARAM_LINK_URL";

    private Context context;
    private String linkUrl;
    /**
     * URLs that were showing when login completed, each at most once; an entry is removed the
     * first time a load of it starts.
     */
    private List<String> visitedUrls = new ArrayList<>();

    private ViewGroup webViewContainer;
    private BridgeWebView webView;
    private PipelineView backButton;

    /**
     * Registered in onCreate and removed in onDestroy, so it only reacts while the activity
     * exists.
     */
    @SuppressLint("HandlerLeak")
    private CallbackHandler loginCallback = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 545)
        public void onLogin() {
            if (webView != null) {
                final String currentUrl = webView.getUrl();
                if (!visitedUrls.contains(currentUrl)) {
                    visitedUrls.add(currentUrl);
                }
            }

            // Reads the session key again, so the reload carries the key from the new login.
            loadUrlWithKey();
        }
    };

    @Override
    protected int getLightThemeResId() {
        return R.style.TransBgAppTheme;
    }

    @Override
    protected int getNightThemeResId() {
        return R.style.TransBgAppTheme_Night;
    }

    @Override
    public void onBackPressed() {
        goBackOrFinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        // On notched screens the short-edges cutout mode lets the window draw into the cutout area
        // beside the notch.
        if (DeviceUtils.isNotchScreen()) {
            getWindow().getAttributes().layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        setContentView(R.layout.activity_bbs_h5_expand);
        context = this;

        EventNotifyCenter.add(StatusCodes.class, loginCallback);

        // Restored state is preferred over the intent; the empty default makes loadUrlWithKey
        // return without loading anything.
        if (savedInstanceState != null) {
            linkUrl = savedInstanceState.getString(EXTRA_LINK_URL, "");
        } else {
            linkUrl = getIntent().getStringExtra(EXTRA_LINK_URL);
        }

        // initViews must run first because it creates webView and finds backButton, which the next
        // two calls use; the first load comes last so it already goes through the clients set up
        // in setupWebView.
        initViews();
        setBackClickListener();
        setupWebView();
        loadUrlWithKey();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the link is saved; the WebView history and visitedUrls start empty after
        // recreation.
        outState.putString(EXTRA_LINK_URL, linkUrl);
    }

    @Override
    protected void onDestroy() {
        EventNotifyCenter.remove(loginCallback);

        if (webView != null) {
            webView.destroyWebView();
        }
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied on every focus gain, so fullscreen is restored after another window such as a
        // dialog has taken focus.
        if (hasFocus && DeviceUtils.isImmersiveSupported()) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    private void goBackOrFinish() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * Only the game-detail processor is replaced; the others come from ProcessorRegistry as they
     * are.
     */
    private ProcessorProvider createBridgeHandler() {
        return new ProcessorRegistry(BbsH5ExpandActivity.this) {
            @Override
            public JsProcessor getGameDetailProcessor() {
                return new BaseJsProcessor() {
                    @Override
                    public void process(String data, JsCallback callBack) {
                        try {
                            JSONObject json = new JSONObject(data);
                            // optLong gives 0 when app_id is missing or not a number, and the
                            // resource page is still opened with that id.
                            long gameId = json.optLong("app_id");

                            ResourceActivityParameter.ResourceActivityParameterBuilder builder =
                                    ResourceActivityParameter.ResourceActivityParameterBuilder.create()
                                    .setGameId(gameId)
                                    .setTongjiPage("page_bbs_h5_expand")
                                    .setDownloadStatisticPage("page_bbs_h5_expand");
                            Navigator.openResourceActivity(context, builder.build());
                        } catch (JSONException e) {
                            Logger.error(LOG_TAG, "GameDetailProcessor callback happen a parse error " + e);
                        } catch (Exception e) {
                            Logger.error(LOG_TAG, "have an unexpected exception " + e);
                        }
                    }
                };
            }
        };
    }

    private void setBackClickListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackOrFinish();
            }
        });
    }

    private void setupWebView() {
        // JavaScript is turned on, three named interfaces are removed, and only the
        // WebAppInterface methods are exposed to page scripts as "Android".
        webView.getSettings().setJavaScriptEnabled(true);
        webView.removeJsInterface("searchBoxJavaBridge_");
        webView.removeJsInterface("accessibility");
        webView.removeJsInterface("accessibilityTraversal");
        webView.addJsInterface(new WebAppInterface(context), "Android");

        webView.setHorizontalScrollEnabled(false);
        webView.setVerticalScrollEnabled(false);
        webView.setScrollBarStyleMode(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.applyDefaultSettings();

        // Page bridge calls are routed to the processors built from the registry above.
        webView.setProcessors(JsBridgeProcessorMap.buildProcessorArray(createBridgeHandler()));

        // The stub ignores progress updates, so no loading progress is shown.
        webView.setChromeClient(new WebViewCallbackStub());
        webView.setWebViewClient(new BridgeWebViewClient(webView) {

            @Override
            public void onPageStarted(String url, Bitmap favicon) {
                super.onPageStarted(url, favicon);
                // a page reloaded after login is left again
                if (visitedUrls.contains(url)) {
                    visitedUrls.remove(url);
                    goBackOrFinish();
                }
            }

            @Override
            public void onReceivedError(int errorCode, String description, String failingUrl) {
                super.onReceivedError(errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(String url) {
                // http, https and the bridge's custom scheme stay with the bridge client; any
                // other scheme, e.g. a mailto: link, goes to the system as ACTION_VIEW.
                if (url.startsWith("http")) {
                    return super.shouldOverrideUrlLoading(url);
                }

                if (url.startsWith("https")) {
                    return super.shouldOverrideUrlLoading(url);
                }

                if (BridgeWebViewClient.isCustomScheme(url)) {
                    return super.shouldOverrideUrlLoading(url);
                }

                try {
                    Intent openAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(openAppIntent);
                } catch (ActivityNotFoundException anf) {
                    Logger.error(LOG_TAG, "activity not found " + anf);
                } catch (RuntimeException rex) {
                    Logger.error(LOG_TAG, "have a runtime exception " + rex);
                }

                // Returning true stops the WebView from loading the non-web URL itself, even when
                // no app could open it.
                return true;
            }
        });

        webView.setDownloadListener(new DownloadStartListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are handed to an external browsable app rather than saved here; an
                // empty URL is ignored, and so is the case where no app can handle it.
                if (CollectionUtils.isEmptyString(url)) {
                    return;
                }

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));

                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException anf) {
                    /**
                     * ignore
                     */
                }
            }
        });

        // On API 21 and above, pages over https may load some http content in compatibility mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    private void initViews() {
        webViewContainer = (ViewGroup) findViewById(R.id.frame_layout_web_view);
        // The WebView is built in code and added to the container so that it fills the whole
        // container.
        webView = new BridgeWebView(context);
        webViewContainer.addView(webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        backButton = (PipelineView) findViewById(R.id.iv_action_back);
    }

    private void loadUrlWithKey() {
        if (CollectionUtils.isEmptyString(linkUrl)) {
            return;
        }

        final String currentSessionKeyString = SessionManager.getInstance().getSessionKey();
        // Example: "a.com/p?x=1" becomes "a.com/p?x=1&_key=K" and "a.com/p" becomes
        // "a.com/p?_key=K"; the key is inserted without URL encoding.
        String fullUrl =
                linkUrl.contains("?")
                        ? String.format(Locale.getDefault(), "%s&_key=%s", linkUrl, currentSessionKeyString)
                        : String.format(Locale.getDefault(), "%s?_key=%s", linkUrl, currentSessionKeyString);
        webView.loadUrl(fullUrl);
    }

    /**
     * The only entry point; the link is passed as the extra that onCreate reads.
     */
    public static void start(Context context, @NonNull String linkUrl) {
        Intent intent = new Intent(context, BbsH5ExpandActivity.class);
        intent.putExtra(EXTRA_LINK_URL, linkUrl);
        context.startActivity(intent);
    }

    private class WebViewCallbackStub extends CustomWebChromeClient {

        @Override
        public void onProgress(int newProgress) {
        }
    }

    /**
     * Static, so it holds only the context it is given and not the activity instance; recycle
     * clears that context.
     */
    @KeepAnnotation
    private static class WebAppInterface implements WebViewCompat.Recyclable {

        public Context context;


        @KeepAnnotation
        WebAppInterface(Context context) {
            this.context = context;
        }

        /**
         * Clears the stored user data, then opens the login screen from the held context.
         */
        @KeepAnnotation
        @JavascriptInterface
        public void logout() {
            UserDataManager.getInstance().logout();
            Navigator.requireLogin(context);
        }

        @KeepAnnotation
        @JavascriptInterface
        public void startLogin() {
            Navigator.requireLogin(context);
        }

        @Override
        public void recycle() {
            context = null;
        }
    }
}
