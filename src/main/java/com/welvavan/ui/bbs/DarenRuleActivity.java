/*
 * Shows a rule page in a web view whose URL comes from a server reply. onCreate registers
 * signInRuleHandler, sets up the title bar and web view, then calls reportThemeMode, which sends
 * the current night-mode flag with the rule request. The handler then either loads the returned
 * htmlUrl or shows the empty view with a toast. While the page loads, the chrome client switches
 * to the content view at 70 percent progress, and a load error switches back to the empty view.
 * onRetry repeats the request, and onDestroy unregisters the handler before the web view is
 * destroyed.
 */
package com.welvavan.ui.bbs;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.welvavan.bbs.R;
import com.welvavan.data.topic.SignInRuleIntroduce;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.topic.TopicRequests;
import com.welvavan.ui.base.HTBaseLoadingActivity;
import com.welvavan.utils.ErrorMessageUtils;
import com.welvavan.utils.ToastUtil;
import com.welvavan.widget.webview.CustomWebChromeClient;
import com.welvavan.widget.webview.WebViewClientWrapper;
import com.welvavan.widget.webview.WebViewCompat;
import com.tencent.smtt.sdk.WebSettings;
import com.simple.colorful.ThemeUtils;

/**
 * 达人规则
 */
public class DarenRuleActivity extends HTBaseLoadingActivity {

    /**
     * Assigned in setupWebView and read by the handler and both web view callbacks, so it must be
     * set before a reply can be loaded.
     */
    private WebViewCompat webView;


    //获取数据
    private CallbackHandler signInRuleHandler = new CallbackHandler() {

        // Failure is reported only when getLoadingState returns 0; in any other state nothing is
        // shown. The toast prefers the server's code and message, combined by ErrorMessageUtils,
        // and falls back to the generic retry string when sign is null or its msg is empty.
        @EventNotifyCenter.MessageHandler(message = 9620)
        public void onRecvSignInRuleInfo(boolean success,SignInRuleIntroduce sign) {
            if (success) {
                webView.loadUrl(sign.htmlUrl);
            } else {
                if (getLoadingState() == 0) {
                    showEmpty();
                    String msg = getString(R.string.loading_failed_please_retry);
                    if (sign != null && CollectionUtils.isNotEmptyString(sign.msg)) {
                        msg = ErrorMessageUtils.buildMessage(sign.code, sign.msg);
                    }
                    ToastUtil.showShort(msg);
                }
            }
        }
    };


    private void setupTitle() {
        setBackTitle(getResources().getString(R.string.daren_rule));
        msgLayout.setVisibility(View.GONE);
        dmLayout.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
    }

    /**
     * 初始化WEBVIEW
     */
    private void setupWebView() {
        webView = (WebViewCompat) findViewById(R.id.webview);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setUseWideViewPort(false);
        webView.setInitialScale(39);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webView.getSettings().setDefaultTextEncoding("utf-8");
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setCacheMode(2);
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(0);
        }

        webView.setWebViewClient(new WebViewClientWrapper() {


            @Override
            public void onReceivedError2(int errorCode, String description,
                    String failingUrl) {
                super.onReceivedError2(errorCode, description, failingUrl);
                showEmpty();
            }
        });
        webView.setChromeClient(new CustomWebChromeClient(){

            @Override
            public void onProgress(int newProgress) {
                // Content is revealed before the page finishes, once progress reaches 70, and only
                // while getLoadingState returns 0.
                if (newProgress >= 70 &&
                        getLoadingState() == 0) {
                    showContent();
                }
            }
        });
    }

    /**
     * 通知服务端传递 主题模式
     */
    private void reportThemeMode(){
        // Night mode is sent as "1" and any other theme as "2".
        String nightMode =  ThemeUtils.isNightMode() ? "1" : "2";
        TopicRequests.getInstance().requestSignInRuleDetail(nightMode);
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        reportThemeMode();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daren_rule);
        // Registered before reportThemeMode runs, so the reply cannot arrive with no listener in
        // place.
        EventNotifyCenter.add(StatusCodes.class, signInRuleHandler);
        setupTitle();
        setupWebView();
        hideLoadingState();
        reportThemeMode();
    }

    @Override
    protected void onDestroy() {

        // Unregistering first stops a late reply from calling loadUrl on the web view that is
        // destroyed next.
        EventNotifyCenter.remove(signInRuleHandler);
        webView.destroyWebView();
        super.onDestroy();
    }


}
