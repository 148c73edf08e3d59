// Stand-in for the Tencent X5 (TBS) web view SDK, which no registry serves: like the real one, a
// FrameLayout that holds the page view; here that is the system android.webkit.WebView, and every call
// is handed on to it.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;

import java.util.Map;

public class WebView extends FrameLayout {

    /** Carries the new window's view back to the page that asked for it (WebChromeClient.onCreateWindow). */
    public class WebViewTransport {
        private final Message message;
        private final android.webkit.WebView.WebViewTransport transport;
        private WebView webView;

        WebViewTransport(Message message, android.webkit.WebView.WebViewTransport transport) {
            this.message = message;
            this.transport = transport;
        }

        public synchronized void setWebView(WebView webView) {
            this.webView = webView;
            transport.setWebView(webView == null ? null : webView.mSysWebView);
            // The system view reads its own transport from the message when it is sent.
            message.obj = transport;
        }

        public synchronized WebView getWebView() {
            return webView;
        }
    }

    private final android.webkit.WebView mSysWebView;
    private final WebSettings mSettings;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mSysWebView = new android.webkit.WebView(context);
        mSettings = new WebSettings(mSysWebView.getSettings());
        addView(mSysWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        android.webkit.WebView.setWebContentsDebuggingEnabled(enabled);
    }

    public View getView() {
        return mSysWebView;
    }

    /** The X5 core is never loaded here, so there is no extension. */
    public IX5WebViewExtension getX5WebViewExtension() {
        return null;
    }

    public WebSettings getSettings() {
        return mSettings;
    }

    public void setWebViewClient(final WebViewClient client) {
        if (client == null) {
            mSysWebView.setWebViewClient(new android.webkit.WebViewClient());
            return;
        }
        mSysWebView.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.shouldOverrideUrlLoading(WebView.this, url);
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(WebView.this, url);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
                client.onReceivedError(WebView.this, errorCode, description, failingUrl);
            }

            @Override
            public void doUpdateVisitedHistory(android.webkit.WebView view, String url, boolean isReload) {
                client.doUpdateVisitedHistory(WebView.this, url, isReload);
            }
        });
    }

    public void setWebChromeClient(final WebChromeClient client) {
        if (client == null) {
            mSysWebView.setWebChromeClient(null);
            return;
        }
        mSysWebView.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                client.onProgressChanged(WebView.this, newProgress);
            }

            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                client.onReceivedTitle(WebView.this, title);
            }

            @Override
            public void onShowCustomView(View view, final CustomViewCallback callback) {
                client.onShowCustomView(view, new IX5WebChromeClient.CustomViewCallback() {
                    @Override
                    public void onCustomViewHidden() {
                        callback.onCustomViewHidden();
                    }
                });
            }

            @Override
            public void onHideCustomView() {
                client.onHideCustomView();
            }

            @Override
            public boolean onCreateWindow(android.webkit.WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                if (!(resultMsg.obj instanceof android.webkit.WebView.WebViewTransport)) return false;
                resultMsg.obj = new WebViewTransport(resultMsg, (android.webkit.WebView.WebViewTransport) resultMsg.obj);
                return client.onCreateWindow(WebView.this, isDialog, isUserGesture, resultMsg);
            }
        });
    }

    public void setDownloadListener(final DownloadListener listener) {
        mSysWebView.setDownloadListener(listener == null ? null : new android.webkit.DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        });
    }

    public void loadUrl(String url) {
        mSysWebView.loadUrl(url);
    }

    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        mSysWebView.loadUrl(url, additionalHttpHeaders);
    }

    public void loadData(String data, String mimeType, String encoding) {
        mSysWebView.loadData(data, mimeType, encoding);
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        mSysWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        mSysWebView.evaluateJavascript(script, resultCallback);
    }

    public void addJavascriptInterface(Object object, String name) {
        mSysWebView.addJavascriptInterface(object, name);
    }

    public void removeJavascriptInterface(String name) {
        mSysWebView.removeJavascriptInterface(name);
    }

    public void reload() {
        mSysWebView.reload();
    }

    public void stopLoading() {
        mSysWebView.stopLoading();
    }

    public boolean canGoBack() {
        return mSysWebView.canGoBack();
    }

    public boolean canGoForward() {
        return mSysWebView.canGoForward();
    }

    public void goBack() {
        mSysWebView.goBack();
    }

    public void goForward() {
        mSysWebView.goForward();
    }

    public void clearHistory() {
        mSysWebView.clearHistory();
    }

    public void clearCache(boolean includeDiskFiles) {
        mSysWebView.clearCache(includeDiskFiles);
    }

    public String getUrl() {
        return mSysWebView.getUrl();
    }

    public String getOriginalUrl() {
        return mSysWebView.getOriginalUrl();
    }

    public String getTitle() {
        return mSysWebView.getTitle();
    }

    public int getContentHeight() {
        return mSysWebView.getContentHeight();
    }

    @SuppressWarnings("deprecation")
    public float getScale() {
        return mSysWebView.getScale();
    }

    public int getWebScrollY() {
        return mSysWebView.getScrollY();
    }

    public int getWebScrollX() {
        return mSysWebView.getScrollX();
    }

    public void setInitialScale(int scaleInPercent) {
        mSysWebView.setInitialScale(scaleInPercent);
    }

    public WebBackForwardList saveState(Bundle outState) {
        return mSysWebView.saveState(outState);
    }

    public WebBackForwardList restoreState(Bundle inState) {
        return mSysWebView.restoreState(inState);
    }

    public void onResume() {
        mSysWebView.onResume();
    }

    public void onPause() {
        mSysWebView.onPause();
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        if (mSysWebView != null) mSysWebView.setBackgroundColor(color);
    }

    @Override
    public void setHorizontalScrollBarEnabled(boolean enabled) {
        if (mSysWebView != null) mSysWebView.setHorizontalScrollBarEnabled(enabled);
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean enabled) {
        if (mSysWebView != null) mSysWebView.setVerticalScrollBarEnabled(enabled);
    }

    @Override
    public void setOverScrollMode(int mode) {
        super.setOverScrollMode(mode);
        if (mSysWebView != null) mSysWebView.setOverScrollMode(mode);
    }

    @Override
    public void setScrollBarStyle(int style) {
        if (mSysWebView != null) mSysWebView.setScrollBarStyle(style);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        if (mSysWebView != null) mSysWebView.setOnLongClickListener(l);
    }

    public void destroy() {
        mSysWebView.destroy();
    }
}
