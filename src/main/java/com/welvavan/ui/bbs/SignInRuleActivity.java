/*
 * Shows the user's consecutive sign-in day count and loads the sign-in rules page into a web view.
 * onCreate reads the day count from the intent, registers ruleCallback with EventNotifyCenter,
 * builds the views and web view, then requests the rule detail. The callback loads the returned
 * htmlUrl. The chrome client switches to content once progress reaches 70, and a load error or
 * failed request shows the empty state. onDestroy unregisters the callback before destroying the
 * web view.
 */
package com.welvavan.ui.bbs;

import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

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
import com.simple.colorful.ThemeUtils;
import com.tencent.smtt.sdk.WebSettings;

public class SignInRuleActivity extends HTBaseLoadingActivity {

    private static final String LOG_TAG = "SignInRuleActivity";

    /**
     * Integer extra read in onCreate; when absent, the count shown is 0.
     */
    public static final String EXTRA_CONTINUE_DAY = "CONTINUE_DAY";

    protected TextView messageView;
    protected WebViewCompat webView;
    private int continueDay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in_rule);

        continueDay = getIntent().getIntExtra(EXTRA_CONTINUE_DAY, 0);
        EventNotifyCenter.add(StatusCodes.class, ruleCallback);

        initTitle();
        initContentViews();
        showContinueDays();
        initWebView();
        hideLoadingState();
        requestRuleInfo();
    }

    private void showContinueDays() {
        // The count is built as its own SpannableStringBuilder, so the green colour and the 1.18
        // size apply only to its digits; for 7, both spans cover 0 to 1. It is then placed between
        // the fixed prefix and suffix.
        SpannableStringBuilder builder = new SpannableStringBuilder("您已连续签到 ");
        String dayString = String.valueOf(continueDay);
        SpannableStringBuilder dayBuilder = new SpannableStringBuilder(dayString);
        dayBuilder.setSpan(
                new ForegroundColorSpan(
                        getResources().getColor(R.color.color_primary_green)
                ),
                0,
                dayString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        dayBuilder.setSpan(
                new RelativeSizeSpan(1.18F),
                0,
                dayString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        builder.append(dayBuilder);
        builder.append(" 天，请继续保持！");
        messageView.setText(builder);
    }

    private void requestRuleInfo() {
        // Night mode sends "1", otherwise "2", as the platform argument of the request.
        String platform = ThemeUtils.isNightMode() ? "1" : "2";
        TopicRequests.getInstance().requestSignInRuleDetail(platform);
    }

    private void initTitle() {
        // msgLayout, dmLayout and backButton come from the base activity's title bar; the back
        // button also carries the title text.
        msgLayout.setVisibility(View.VISIBLE);
        dmLayout.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        backButton.setText("签到规则");
    }

    private void initContentViews() {
        messageView = (TextView) findViewById(R.id.tv_user_sign_in_message);
        webView = (WebViewCompat) findViewById(R.id.webview);
    }

    private void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);
        webView.setInitialScale(39);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webView.getSettings().setDefaultTextEncoding("utf-8");
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setCacheMode(2);
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(0);
        }

        webView.setWebViewClient(new WebViewClientWrapper() {
            // A page load error falls back to the empty state.
            @Override
            public void onReceivedError2(int errorCode, String description, String failingUrl) {
                super.onReceivedError2(errorCode, description, failingUrl);
                showEmpty();
            }
        });
        webView.setChromeClient(new CustomWebChromeClient() {
            @Override
            public void onProgress(int newProgress) {
                // Switches to content at 70 percent progress, and only while the loading state is
                // still 0, so later progress calls do nothing.
                if (newProgress >= 70 && getLoadingState() == 0) {
                    showContent();
                }
            }
        });
    }

    private CallbackHandler ruleCallback = new CallbackHandler() {
        // On success, rule is used without a null check and its htmlUrl is loaded; the progress
        // callback then reveals the content.
        @EventNotifyCenter.MessageHandler(message = 9620)
        public void onRecvSignInRuleInfo(boolean success, SignInRuleIntroduce rule) {
            if (success) {
                webView.loadUrl(rule.htmlUrl);
            } else {
                // A failure is reported only while the loading state is still 0. The server
                // message is preferred when rule is non-null and its msg is non-empty.
                if (getLoadingState() == 0) {
                    String retryMsg = getString(R.string.loading_failed_please_retry);
                    if (rule != null && CollectionUtils.isNotEmptyString(rule.msg)) {
                        retryMsg = ErrorMessageUtils.getMessage(rule.code, rule.msg);
                    }
                    ToastUtil.showShort(retryMsg);
                    showEmpty();
                }
            }
        }
    };

    @Override
    protected void onRetry() {
        super.onRetry();
        // Retrying repeats the rule request with the current night-mode platform value.
        requestRuleInfo();
    }

    @Override
    protected void onDestroy() {
        // The callback is removed before the web view is destroyed, so no late response calls
        // loadUrl on it.
        EventNotifyCenter.remove(ruleCallback);
        webView.destroyWebView();
        super.onDestroy();
    }
}
