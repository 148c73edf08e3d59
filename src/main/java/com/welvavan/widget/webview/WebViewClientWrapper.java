/*
 * Exposes the SDK's WebViewClient through overridable methods that take no WebView argument. The
 * inner client forwards history, page start and finish, error and URL-loading callbacks to the
 * matching hooks here. All hooks are empty by default, and shouldOverrideUrl returns false, so the
 * view loads each URL itself. WebViewCompat.setWebViewClient installs getClient on its view.
 */
package com.welvavan.widget.webview;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.welvavan.framework.base.utils.Preconditions;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Wrapper of WebViewClient.
 */

public class WebViewClientWrapper {
    /**
     * The overrides do not call super, so these callbacks reach only the wrapper's hooks.
     */
    private WebViewClient client = new WebViewClient() {

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            WebViewClientWrapper.this.onHistoryUpdated(url, isReload);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            WebViewClientWrapper.this.onPageFinished2(url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            WebViewClientWrapper.this.onPageStarted2(url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            WebViewClientWrapper.this.onReceivedError2(errorCode, description,
                    failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true means the host handles the URL; returning false lets the view load
            // it.
            return WebViewClientWrapper.this.shouldOverrideUrl(url);
        }
    };

    @NonNull
    protected WebViewClient getClient() {
        Preconditions.checkNotNull(client);
        return client;
    }

    public void onHistoryUpdated(String url, boolean isReload) {
    }

    public void onPageFinished2(String url) {
    }

    public void onPageStarted2(String url, Bitmap favicon) {
    }

    public void onReceivedError2(int errorCode, String description, String failingUrl) {
    }

    /**
     * 打开url模式
     */
    public boolean shouldOverrideUrl(String url) {
        return false;
    }
}
