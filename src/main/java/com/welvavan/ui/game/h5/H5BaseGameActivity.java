/*
 * Hosts an H5 game in a full-screen WebView that stays blank behind a loading image until a game
 * code arrives. onCreate reads the GameInfo from the intent, registers gameCodeCallback and
 * requests an agreement for the app. The event handler signs the returned appCode, and
 * loadGameWithCode uses the result to configure the WebView, post an app-book action and load the
 * page URL with signed query parameters. Popup windows get their own WebViews with the same
 * settings, and URLs that don't start with "http" go to the system. onDestroy unregisters the
 * callback and destroys the WebView.
 */
package com.welvavan.ui.game.h5;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.welvavan.bbs.R;
import com.welvavan.compressor.HlxRequestSign;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.module.GameInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.home.ResourceRequester;
import com.welvavan.ui.component.immersionbar.BarHide;
import com.welvavan.ui.component.immersionbar.ImmersionBar;
import com.welvavan.ui.game.h5.bean.AgreementInfo;
import com.welvavan.utils.SignUtils;
import com.welvavan.utils.ToastUtil;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class H5BaseGameActivity extends AppCompatActivity {

    /**
     * Intent extra key for the Parcelable GameInfo; onCreate reads it without a null check, so
     * every launch must supply it.
     */
    public final static String EXTRA_GAME_DATA = "INTENT_GAME_DATA";

    /**
     * Name under which JavascriptBridge is exposed to page scripts; onDestroy removes it again.
     */
    private final static String JS_BRIDGE_NAME = "Android";

    private GameInfo gameInfo;

    private FrameLayout rootLayout;
    private WebView webView;
    private ImageView loadingView;

    /**
     * Full URL of the last game load, query string included; it is protected so subclasses can
     * read it.
     */
    protected String loadedUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The orientation is requested before super.onCreate and comes from the game's landscape
        // flag.
        gameInfo = getIntent().getParcelableExtra(EXTRA_GAME_DATA);
        if (gameInfo.isH5LandscapeGame()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        // Registered before reportGameLaunch sends the request whose reply this handler consumes.
        EventNotifyCenter.add(StatusCodes.class, gameCodeCallback);
        reportGameLaunch(gameInfo);

        rootLayout = new FrameLayout(this);
        webView = new WebView(this);
        loadingView = new ImageView(this);
        loadingView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        rootLayout.addView(webView);
        // The loading image is added after the WebView, so it draws on top and hides the page
        // until onProgressChanged removes it.
        rootLayout.addView(loadingView);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(lp);
        loadingView.setLayoutParams(lp);
        hideStatusBar();
        setContentView(rootLayout);
        // The root's params exist only after setContentView, so they are set here to fill the
        // window.
        ViewGroup.LayoutParams rootLp = rootLayout.getLayoutParams();
        rootLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        rootLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (gameInfo.isH5LandscapeGame()) {
            loadingView.setBackgroundResource(R.drawable.img_h5_game_landscape_loading);
        } else {
            loadingView.setBackgroundResource(R.drawable.img_h5_game_loading);
        }
    }

    @SuppressLint("HandlerLeak")
    private final CallbackHandler gameCodeCallback = new CallbackHandler() {
        // The appid check makes events for other games do nothing. On success the appCode is
        // signed into decryptCode, and the game loads only if that result is non-empty. On failure
        // a toast shows the server's msg, or a fixed retry text when info or its msg is missing.
        @EventNotifyCenter.MessageHandler(message = 12886)
        public void onWebGameCodeCallback(String url, long appId, boolean success, AgreementInfo info) {
            if (gameInfo.appid == appId) {
                if (success) {
                    info.decryptCode = HlxRequestSign.getInstance().signParams(info.appCode);
                    if (CollectionUtils.isNotEmptyString(info.decryptCode)) {
                        loadGameWithCode(info.decryptCode);
                    }
                }  else {
                    String msg = "请求失败稍后重试";
                    if (info != null && CollectionUtils.isNotEmptyString(info.msg)) {
                        msg = info.msg;
                    }
                    ToastUtil.showShort(msg);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bridge is removed before destroy, so the page can no longer reach it.
        EventNotifyCenter.remove(gameCodeCallback);
        if (webView != null) {
            webView.removeJavascriptInterface(JS_BRIDGE_NAME);
            webView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back walks the page history first. With no history the task moves to the background
            // instead of finishing, which keeps the activity alive; the key is consumed either
            // way.
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                moveTaskToBack(false);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void loadGameWithCode(String decryptCode) {
        // The main WebView is configured only here, after a non-empty code, so nothing loads
        // before then.
        configureWebView(webView);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                WebView newView = createWebView();
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newView);
                resultMsg.sendToTarget();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100% the loading image stays another 1.4 seconds before removal. Later
                // progress events that reach 100 post more removals, which do nothing once the
                // view is gone.
                if (newProgress == 100) {
                    loadingView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rootLayout.removeView(loadingView);
                        }
                    }, 1400L);
                }
            }
        });
        ResourceRequester.getInstance().postAppBookAction(gameInfo.appid);
        loadGameUrl(decryptCode);
    }

    private void loadGameUrl(String decryptCode) {
        String params;
        Map<String, String> requestParams = new HashMap<>();
        // The signature covers only app_id, code and device_code, each trimmed or emptied first;
        // model, version name, version code and channel go into the query unsigned.
        requestParams.put("app_id", CollectionUtils.trimOrEmpty(String.valueOf(gameInfo.appid)));
        requestParams.put("code", CollectionUtils.trimOrEmpty(decryptCode));
        requestParams.put("device_code", CollectionUtils.trimOrEmpty(DeviceUtils.getDeviceCode()));
        params = SignUtils.signWithKey(requestParams, "YOUR_APP_SIGN_KEY");

        String paramString = String.format(Locale.getDefault(),
                "model=%s&app_id=%s&code=%s&app_sign=%s&device_code=%s&app_version=%s&app_versioncode=%s&app_channel=%s",
                Build.MODEL,
                gameInfo.appid,
                decryptCode,
                params,
                DeviceUtils.getDeviceCode(),
                AppContext.getInstance().getVersionName(),
                AppContext.getInstance().getVersionCode(),
                AppContext.getInstance().getChannel());
        // Joins with "&" when pageUrl already has a query, else with "?". Example: /game becomes
        // /game?model=…, while /game?x=1 becomes /game?x=1&model=….
        if (gameInfo.pageUrl.contains("?")) {
            paramString = "&" + paramString;
        } else {
            paramString = "?" + paramString;
        }
        loadedUrl = gameInfo.pageUrl + paramString;
        webView.loadUrl(loadedUrl);
    }

    private void reportGameLaunch(GameInfo gameInfo) {
        // Only sends the agreement request; its result arrives later through gameCodeCallback.
        ResourceRequester.getInstance().requestAgreementWithDefaultKey(gameInfo.appid);
    }

    /**
     * Used only by onCreateWindow to back popup windows.
     */
    private WebView createWebView() {
        WebView webView = new WebView(this);
        configureWebView(webView);
        return webView;
    }

    private void configureWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setDefaultTextEncodingName("utf-8");

        // 开启application cache功能
        webSettings.setAppCacheEnabled(true);
        // 开启DOM storage API功能
        webSettings.setDomStorageEnabled(true);
        // 默认缓存使用模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setGeolocationEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // App cache and database storage go to private app directories created by getDir.
        String cacheDBPath = getDir("appcache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(cacheDBPath);
        String databasePath = getDir("databases", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(databasePath);

        // These three interface names are removed on every configured view, main and popup, before
        // each gets its own JavascriptBridge instance under JS_BRIDGE_NAME.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.addJavascriptInterface(new JavascriptBridge(this, gameInfo), JS_BRIDGE_NAME);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 0: 允许混合内容
            webView.getSettings().setMixedContentMode(0);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL not starting with "http" is sent to the system as a browsable VIEW
                // intent with component and selector cleared, and a launch failure is swallowed.
                // Returning true stops the WebView from loading it. A popup view that did this is
                // then blanked, while the main view keeps its page.
                if (!url.startsWith("http") && !url.startsWith("https")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setData(Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                    } catch (RuntimeException e) {
                        // ignore
                    }
                    if (view != H5BaseGameActivity.this.webView) {
                        resetWebView(view);
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    private void resetWebView(final WebView view) {
        view.stopLoading();
        // The replacement client drops such URLs without launching anything, and loading
        // about:blank then clears the popup's content.
        view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.startsWith("http") && !url.startsWith("https")) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        view.loadUrl("about:blank");
    }

    private void hideStatusBar() {
        ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
                .init();
    }
}
