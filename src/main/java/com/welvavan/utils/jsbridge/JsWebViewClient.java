package com.welvavan.utils.jsbridge;

/**
 * BridgeWebViewClient under the name the action detail screen uses.
 */
public class JsWebViewClient extends BridgeWebViewClient {

    public JsWebViewClient(BridgeWebView webView) {
        super(webView);
    }

    public static boolean isJsBridgeUrl(String url) {
        return isBridgeUrl(url);
    }
}
