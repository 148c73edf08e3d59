package com.welvavan.ui.profile.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.ui.base.HTBaseActivity;

/**
 * The web page of a hot game's record. With TYPE_BIND the page is the game's authorization: once
 * it reaches the cookie-match address the account is bound and the screen closes.
 */
public class HotGameAuthBindActivity extends HTBaseActivity {

    public static final int TYPE_OPEN = 0;
    public static final int TYPE_BIND = 1;

    private static final String EXTRA_GAME_ID = "EXTRA_GAME_ID";
    private static final String EXTRA_URL = "EXTRA_URL";
    private static final String EXTRA_COOKIE_MATCH_URL = "EXTRA_COOKIE_MATCH_URL";
    private static final String EXTRA_TYPE = "EXTRA_TYPE";

    private WebView webView;

    public static void start(Context context, int gameId, String url, String cookieMatchUrl, int type) {
        Intent intent = new Intent(context, HotGameAuthBindActivity.class);
        intent.putExtra(EXTRA_GAME_ID, gameId);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_COOKIE_MATCH_URL, cookieMatchUrl);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_game_auth_bind);
        dmLayout.setVisibility(View.GONE);
        msgLayout.setVisibility(View.GONE);

        final int type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_OPEN);
        final String cookieMatchUrl = getIntent().getStringExtra(EXTRA_COOKIE_MATCH_URL);
        setBackTitle(type == TYPE_BIND ? "授权绑定" : "");

        webView = (WebView) findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (type == TYPE_BIND && cookieMatchUrl != null && cookieMatchUrl.length() > 0
                        && url != null && url.startsWith(cookieMatchUrl)) {
                    Navigator.showToastLong(HotGameAuthBindActivity.this, "授权成功");
                    setResult(RESULT_OK);
                    finish();
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                setLoadingVisible(false);
            }
        });
        setLoadingVisible(true);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
