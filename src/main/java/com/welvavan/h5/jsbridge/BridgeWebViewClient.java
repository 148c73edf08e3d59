package com.welvavan.h5.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The client of an h5 BridgeWebView: bridge urls go to the view's handlers instead of being
 * loaded.
 */
public class BridgeWebViewClient extends WebViewClient {

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    public static boolean isBridgeUrl(String url) {
        return url != null && url.startsWith(BridgeWebView.SCHEME + "://");
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (isBridgeUrl(url)) {
            webView.dispatch(url);
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
