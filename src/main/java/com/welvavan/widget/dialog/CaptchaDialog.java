/*
 * Shows a captcha page in a bridged WebView inside a dialog and reports the outcome to a
 * CaptchaListener. The constructor inflates the layout and sets up the WebView, and the page
 * starts loading right away. The page calls getData on the object registered as jsBridge. The JSON
 * string it passes is parsed on the main thread and turned into exactly one of onVerified, onError
 * or onCancel. Links whose scheme is not web or bridge are handed to other apps as VIEW intents.
 */
package com.welvavan.widget.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.KeepAnnotation;
import com.welvavan.logger.Logger;
import com.welvavan.module.ServerUrls;
import com.welvavan.utils.jsbridge.BridgeWebView;
import com.welvavan.utils.jsbridge.BridgeWebViewClient;
import com.welvavan.widget.webview.WebViewCompat;
import com.simple.colorful.ThemeUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码对话框
 */
public class CaptchaDialog extends Dialog {

    public static final String TAG = "CaptchaDialog";

    private BridgeWebView webView;

    /**
     * Handed to the JS bridge and not replaced after construction.
     */
    private final CaptchaListener callback;

    public CaptchaDialog(@NonNull Context context, CaptchaListener callback) {
        super(context, ThemeUtils.getDialogTheme());
        this.callback = callback;

        // initView runs inside the constructor, so the page starts loading as soon as the dialog
        // is created, before show is called.
        initView();
    }

    private void initView() {
        // Touching outside cancels the dialog directly. The listener is reached only through the
        // page's bridge calls.
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_captcha);

        webView = findViewById(R.id.webview);
        initWebView();
    }

    private void initWebView() {
        webView.setHorizontalScrollEnabled(false);
        webView.setVerticalScrollEnabled(false);
        webView.setScrollBarStyleMode(View.SCROLLBARS_OUTSIDE_OVERLAY);

        webView.applyDefaultSettings();
        // Any object already bound under these names is dropped before this dialog's own bridge is
        // added under jsBridge.
        webView.removeJsInterface("searchBoxJavaBridge_");
        webView.removeJsInterface("accessibility");
        webView.removeJsInterface("accessibilityTraversal");
        webView.removeJsInterface("jsBridge");
        webView.addJsInterface(new JsBridge(callback), "jsBridge");

        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode: http scripts and frames do not load inside an https page.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public boolean shouldOverrideUrl(String url) {
                // Web and bridge URLs go through the bridge client's own handling. Any other
                // scheme, such as tel:, is offered to other apps through an ACTION_VIEW intent.
                if (url.startsWith("http") || url.startsWith("https") || BridgeWebViewClient.isBridgeUrl(url)) {
                    return super.shouldOverrideUrl(url);
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        CaptchaDialog.this.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Logger.error(TAG, "activity not found " + e);
                    } catch (RuntimeException e) {
                        Logger.error(TAG, "have a runtime exception " + e);
                    }
                }
                // Returning true stops the WebView itself from trying to load a non-web URL.
                return true;
            }
        });

        webView.loadUrl(ServerUrls.tencentVcodeUrl);
    }

    public interface CaptchaListener {
        // 验证成功 回调
        // @para ticket 用户验证成功后获得的票据
        // @para randstr 用户验证成功后返回的随机串
        void onVerified(String ticket, String randstr);

        // 取消验证回调
        void onCancel();

        // 验证失败回调
        void onError(String error);
    }

    @KeepAnnotation
    private static class JsBridge implements WebViewCompat.Recyclable {

        private CaptchaListener listener;

        @KeepAnnotation
        public JsBridge(@NonNull CaptchaListener listener) {
            this.listener = listener;
        }

        /**
         * Decodes the page's result. ret 0 means verified, with ticket and randstr. ret -1001 is
         * an error carrying info. Any other ret is a cancel. A reply without ret reads as 0
         * through optInt and so counts as verified, with empty strings for a missing ticket or
         * randstr. An empty string also counts as cancel. Malformed JSON, or a -1001 reply lacking
         * info, reports the parse message through onError.
         */
        @MainThread
        private void handleResult(String dialogResult) {
            if (!CollectionUtils.isEmptyString(dialogResult)) {
                try {
                    JSONObject jsonObject = new JSONObject(dialogResult);
                    int ret = jsonObject.optInt("ret");
                    String ticket = jsonObject.optString("ticket");
                    String randStr = jsonObject.optString("randstr");
                    if (ret == 0) {
                        listener.onVerified(ticket, randStr);
                    } else if (ret == -1001) {
                        // 验证失败
                        String msg = jsonObject.getString("info");
                        listener.onError(msg);
                    } else {
                        // 取消验证
                        listener.onCancel();
                    }
                } catch (JSONException e) {
                    listener.onError(e.getMessage());
                }
            } else {
                // 取消验证
                listener.onCancel();
            }
        }

        @JavascriptInterface
        @KeepAnnotation
        public void getData(final String dialogResult) {
            // JavaScript interface calls arrive on a WebView background thread. So unless the call
            // is already on the main looper, the result is posted to it, and listener methods run
            // on the main thread.
            if (Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId()) {
                handleResult(dialogResult);
            } else {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleResult(dialogResult);
                    }
                });
            }
        }

        @Override
        public void recycle() {

        }
    }
}
