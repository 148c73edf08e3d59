package com.welvavan.h5.jsbridge;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.welvavan.logger.Logger;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The web view of h5 games. A page calls the app by loading
 * {@code h5bridge://<handler name>?data=<json>&callback=<function>}; BridgeWebViewClient hands
 * such urls to dispatch, which runs the registered handler. The handler's answer is passed to the
 * named page function as a JSON string.
 */
public class BridgeWebView extends WebView {

    private static final String TAG = "H5BridgeWebView";
    public static final String SCHEME = "h5bridge";

    private final Map<String, JsHandler> handlers = new HashMap<>();

    public BridgeWebView(Context context) {
        super(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void registerHandlers(Map<String, JsHandler> handlers) {
        this.handlers.putAll(handlers);
    }

    public void unregisterAll() {
        handlers.clear();
    }

    /** Runs the handler a bridge url names. Returns false when it names none. */
    public boolean dispatch(String url) {
        Uri uri = Uri.parse(url);
        JsHandler handler = handlers.get(uri.getHost());
        if (handler == null) {
            Logger.error(TAG, "no handler for %s", url);
            return false;
        }
        final String callbackName = uri.getQueryParameter("callback");
        String data = uri.getQueryParameter("data");
        handler.handle(data == null ? "{}" : data, new JsFunction() {
            @Override
            public void callback(String result) {
                if (callbackName != null && callbackName.length() > 0) {
                    loadUrl("javascript:" + callbackName + "(" + JSONObject.quote(result) + ")");
                }
            }
        });
        return true;
    }
}
