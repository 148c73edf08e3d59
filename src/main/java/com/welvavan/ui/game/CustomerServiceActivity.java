package com.welvavan.ui.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvavan.bbs.R;
import com.welvavan.logger.Logger;
import com.welvavan.module.ServerUrls;
import com.welvavan.ui.component.immersionbar.ImmersionBar;
import com.welvavan.utils.ToastUtil;
import com.simple.colorful.ThemeUtils;

/**
 * 客服入口：唤起手机 QQ。
 *
 *  1. 在自身 WebView 加载 {@link ServerUrls#customerUrl}。
 *  2. shouldOverrideUrlLoading 拦截 mqqwpa:// / mqqapi:// / intent: scheme，交给系统处理。
 *  3. 跳转发起后立即 finish，跳转出错时 Toast 提示用户。
 *  4. 兜底：15s 内未识别到任何 QQ 跳转则主动 finish。
 */
public class CustomerServiceActivity extends Activity {

    private static final String TAG = "CustomerServiceActivity";
    private static final String INTENT_PREFIX = "intent:";
    private static final String MQQWPA_SCHEME = "mqqwpa://";
    private static final String MQQAPI_SCHEME = "mqqapi://";
    private static final long TIMEOUT_MS = 15000L;

    private WebView webView;
    /**
     * Bound to the main looper, so the timeout runs on the UI thread where finish and toasts are
     * allowed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean jumped;

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips the failure toast once a hand-off has begun.
            if (jumped) {
                return;
            }
            Logger.warn(TAG, "timeout, qidian widget did not jump");
            ToastUtil.showToast("客服暂时联系不上，请稍后再试");
            finish();
        }
    };

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, CustomerServiceActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ImmersionBar.with(this)
                .navigationBarColor(ThemeUtils.isDayMode() ? R.color.white : R.color.black)
                .init();
        super.onCreate(savedInstanceState);
        ToastUtil.showShort("正在跳转，请稍后");
        initWebView();
        webView.loadUrl(ServerUrls.customerUrl);
        // TIMEOUT_MS is 15000, so the fallback fires 15 seconds after creation unless onDestroy
        // removes it first.
        handler.postDelayed(timeoutRunnable, TIMEOUT_MS);
    }

    @Override
    protected void onDestroy() {
        // Removing the callback first keeps the timeout from running against a destroyed screen;
        // the WebView is then stopped and destroyed to release it.
        handler.removeCallbacks(timeoutRunnable);
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Any pause finishes the screen, including the one caused by the external app coming to
        // the front.
        super.onPause();
        finish();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView = new WebView(this);
        webView.setBackgroundColor(Color.TRANSPARENT);
        WebSettings settings = webView.getSettings();
        // JavaScript, automatic window opening and DOM storage are turned on for the loaded page.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels the WebView's own load of the scheme URL; every other URL
                // loads in place.
                if (isQqScheme(url)) {
                    launchQq(url);
                    return true;
                }
                return false;
            }
        });

        setContentView(webView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void launchQq(String url) {
        jumped = true;
        try {
            Intent intent;
            if (url.startsWith(INTENT_PREFIX)) {
                // intent: URLs are parsed into a full Intent; adding the browsable category and
                // clearing component and selector limit it to activities that accept browsable
                // intents rather than a class named in the URL.
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.warn(TAG, "no app for " + url + " " + e);
            ToastUtil.showToast("没有找到手机QQ，请先安装手机QQ");
        } catch (Exception e) {
            Logger.warn(TAG, "handOffToSystem fail " + e);
            ToastUtil.showToast("拉起手机QQ失败，请稍后再试");
        }
        // 跳转发起后立即关闭本页面
        finish();
    }

    private static boolean isQqScheme(String url) {
        if (url == null) {
            return false;
        }
        return url.startsWith(INTENT_PREFIX)
                || url.startsWith(MQQWPA_SCHEME)
                || url.startsWith(MQQAPI_SCHEME);
    }
}
