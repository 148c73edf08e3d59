package com.welvavan.utils.jsbridge;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.welvavan.logger.Logger;
import com.welvavan.widget.webview.CustomWebChromeClient;
import com.welvavan.widget.webview.WebSettingsWrapper;
import com.welvavan.widget.webview.WebViewCompat;

import org.json.JSONObject;

/**
 * A WebViewCompat whose pages can call the app. A page calls by loading
 * {@code hlxbridge://<processor id>?data=<json>&callback=<function>}; BridgeWebViewClient hands
 * such urls to dispatch, which runs the processor registered under the id. The processor's answer
 * is passed to the named page function as a JSON string.
 */
public class BridgeWebView extends WebViewCompat {

    private static final String TAG = "BridgeWebView";
    public static final String SCHEME = "hlxbridge";

    private SparseArray<JsProcessor> processors = new SparseArray<>();

    public BridgeWebView(Context context) {
        super(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProcessors(SparseArray<JsProcessor> processors) {
        this.processors = processors == null ? new SparseArray<JsProcessor>() : processors;
    }

    public void registerProcessors(SparseArray<JsProcessor> processors) {
        setProcessors(processors);
    }

    public void registerHandlers(SparseArray<JsProcessor> processors) {
        setProcessors(processors);
    }

    /** Drops the processors, so nothing the page calls reaches the app any more. */
    public void release() {
        processors = new SparseArray<>();
    }

    public void releaseBridge() {
        release();
    }

    /** Runs the processor a bridge url names. Returns false when the url names none. */
    public boolean dispatch(String url) {
        Uri uri = Uri.parse(url);
        int id;
        try {
            id = Integer.parseInt(uri.getHost());
        } catch (NumberFormatException e) {
            Logger.error(TAG, "bad bridge url %s", url);
            return false;
        }
        JsProcessor processor = processors.get(id);
        if (processor == null) {
            Logger.error(TAG, "no processor %d for %s", id, url);
            return false;
        }
        final String callbackName = uri.getQueryParameter("callback");
        String data = uri.getQueryParameter("data");
        processor.handle(data == null ? "{}" : data, new JsCallback() {
            @Override
            public void callback(String result) {
                if (callbackName != null && callbackName.length() > 0) {
                    evaluateScript("javascript:" + callbackName + "(" + JSONObject.quote(result) + ")", null);
                }
            }
        });
        return true;
    }

    // -- the WebViewCompat calls under the names the browser screens use

    public void initSettings() {
        applyDefaultSettings();
    }

    public WebSettingsWrapper getSettingsCompat() {
        return getSettings();
    }

    public WebSettingsWrapper getWebSettings() {
        return getSettings();
    }

    public View getWebView() {
        return getView();
    }

    public void loadPage(String url) {
        loadUrl(url);
    }

    public boolean canNavigateBack() {
        return canGoBack();
    }

    public void navigateBack() {
        goBack();
    }

    public void destroy() {
        for (int i = 0; i < processors.size(); i++) {
            processors.valueAt(i).destroy();
        }
        destroyWebView();
    }

    public void addJavascriptInterface(Recyclable object, String name) {
        addJsInterface(object, name);
    }

    public void removeJavascriptInterface(String name) {
        removeJsInterface(name);
    }

    public void setBridgeWebViewClient(BridgeWebViewClient client) {
        setWebViewClient(client);
    }

    public void setWebChromeClient(CustomWebChromeClient client) {
        setChromeClient(client);
    }

    public void enableHorizontalScrollbar(boolean enabled) {
        setHorizontalScrollEnabled(enabled);
    }

    public void enableVerticalScrollbar(boolean enabled) {
        setVerticalScrollEnabled(enabled);
    }

    public void setHorizontalScrollBarVisible(boolean visible) {
        setHorizontalScrollEnabled(visible);
    }

    public void setVerticalScrollBarVisible(boolean visible) {
        setVerticalScrollEnabled(visible);
    }

    public void applyScrollBarStyle(int style) {
        setScrollBarStyleMode(style);
    }

    public void setWebScrollBarStyle(int style) {
        setScrollBarStyleMode(style);
    }
}
