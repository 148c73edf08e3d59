package com.welvavan.utils.jsbridge;

import android.graphics.Bitmap;

import com.welvavan.widget.webview.WebViewClientWrapper;

/**
 * The client of a BridgeWebView: bridge urls go to the view's processors instead of being
 * loaded. Subclasses override shouldOverrideUrlLoading, onPageStarted (or onPageStart),
 * onPageFinished and onReceivedError (or onLoadError).
 */
public class BridgeWebViewClient extends WebViewClientWrapper {

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    public static boolean isBridgeUrl(String url) {
        return url != null && url.startsWith(BridgeWebView.SCHEME + "://");
    }

    public static boolean isCustomScheme(String url) {
        return isBridgeUrl(url);
    }

    /** Bridge urls are handled here; any other url is left to the web view. */
    public boolean shouldOverrideUrlLoading(String url) {
        if (isBridgeUrl(url)) {
            webView.dispatch(url);
            return true;
        }
        return false;
    }

    public void onPageStarted(String url, Bitmap favicon) {
        onPageStart(url, favicon);
    }

    public void onPageStart(String url, Bitmap favicon) {
    }

    public void onPageFinished(String url) {
    }

    public void onReceivedError(int errorCode, String description, String failingUrl) {
        onLoadError(errorCode, description, failingUrl);
    }

    public void onLoadError(int errorCode, String description, String failingUrl) {
    }

    @Override
    public boolean shouldOverrideUrl(String url) {
        return shouldOverrideUrlLoading(url);
    }

    @Override
    public void onPageStarted2(String url, Bitmap favicon) {
        onPageStarted(url, favicon);
    }

    @Override
    public void onPageFinished2(String url) {
        onPageFinished(url);
    }

    @Override
    public void onReceivedError2(int errorCode, String description, String failingUrl) {
        onReceivedError(errorCode, description, failingUrl);
    }
}
