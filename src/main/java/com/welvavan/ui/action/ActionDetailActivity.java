/*
 * Shows one action as a web page inside a JS-bridge WebView, optionally after an opening animation
 * in which a cover image fades in and then grows over a screenshot of the previous screen.
 * onCreate reads the launch parameter, builds the views and the WebView, and asks ActionManager
 * for the action detail. The reply arrives through eventCallback, which stores actionInfo and
 * loads the page URL with the session key appended. actionInfo stays null until a successful
 * reply, and the share, retry and icon code all branch on that. Share results come back either
 * through wechatShareCallback, matched against shareSessionId, or through onActivityResult, and
 * both paths report the share to ActionManager and NewsManager.
 */
package com.welvavan.ui.action;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

import com.welvavan.HTApplication;
import com.welvavan.bbs.R;
import com.welvavan.data.action.ActionDetailInfo;
import com.welvavan.data.action.ActionDetailParameter;
import com.welvavan.data.action.ActionInfo;
import com.welvavan.data.action.ActionShareInfo;
import com.welvavan.data.game.ResourceActivityParameter.ResourceActivityParameterBuilder;
import com.welvavan.data.SessionManager;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PipelineView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.KeepAnnotation;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.logger.Logger;
import com.welvavan.manager.userinfo.UserDataManager;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.action.ActionManager;
import com.welvavan.module.news.NewsManager;
import com.welvavan.module.weixin.WXEventCode;
import com.welvavan.service.WeChatShareApi.ShareRequest;
import com.welvavan.ui.base.BaseLoadingLayout;
import com.welvavan.ui.base.HTBaseThemeActivity;
import com.welvavan.ui.action.utils.ScreenshotHolder;
import com.welvavan.utils.ShareHelper;
import com.welvavan.utils.jsbridge.BaseJsProcessor;
import com.welvavan.utils.jsbridge.BridgeWebView;
import com.welvavan.utils.jsbridge.JsCallback;
import com.welvavan.utils.jsbridge.JsProcessor;
import com.welvavan.utils.jsbridge.JsWebViewClient;
import com.welvavan.utils.jsbridge.fetch.JsBridgeProcessorMap;
import com.welvavan.utils.jsbridge.register.ProcessorProvider;
import com.welvavan.utils.jsbridge.register.ProcessorRegistry;
import com.welvavan.utils.ToastUtil;
import com.welvavan.widget.webview.CustomWebChromeClient;
import com.welvavan.widget.webview.DownloadStartListener;
import com.welvavan.widget.webview.WebViewCompat;
import com.welvavan.Navigator;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionDetailActivity extends HTBaseThemeActivity {
    private static final String TAG = "ActionDetailActivity";

    /**
     * Bundle key for firstLoad, so a recreated instance knows the activity has already been shown
     * once.
     */
    private static final String FIRST_LOAD_KEY = "first_load_activity";

    /**
     * Intent extra key under which the caller puts the ActionDetailParameter read in onCreate.
     */
    public static final String EXTRA_PARAMETER_ALL = "PARAMETER_ALL";

    /**
     * Copied from the launch parameter; when true, playCoverTransition loads coverUrl into the
     * cover, otherwise it shows a bundled placeholder drawable.
     */
    private boolean preLoadCoverFinished = false;

    private String coverUrl;

    /**
     * True until the first onResume. It is saved in onSaveInstanceState, so a recreated activity
     * restores false and setupWebView shows the title bar directly instead of animating.
     */
    private boolean firstLoad = true;

    /**
     * The transition plays only when both this flag and firstLoad are true.
     */
    private boolean openAnimation = false;

    /**
     * Height in pixels of the cover band that is visible when the transition starts; the cover's
     * top margin starts at this value minus the screen height.
     */
    private int coverFirstHeight;

    private RelativeLayout rootView;

    private RelativeLayout titleBar;

    private PipelineView coverView;

    private ImageView screenshotView;

    private PipelineView backButton;

    private PipelineView shareButton;

    private BridgeWebView webView;

    private ViewGroup webContainer;

    private BaseLoadingLayout loadingLayout;

    /**
     * Stays 0 when no parameter was passed. It is sent with the detail request, embedded in the
     * share URL and passed to both share reports.
     */
    private long actionId;

    /**
     * Forwarded as the book channel when the page opens a game's resource screen through the
     * bridge.
     */
    private int appBookChannel;

    /**
     * Taken from the parameter with null turned into an empty string, then sent with every detail
     * request.
     */
    private String linkMeExtraInfo;

    /**
     * Always this activity; it is set in onCreate before findViews, which needs it to construct
     * the WebView.
     */
    private Context activityContext;

    /**
     * Null until a successful detail reply; tryShare, the retry listener and onLogin all check it
     * before using page data.
     */
    private ActionInfo actionInfo;

    /**
     * Exposed to page JavaScript under the name "Android" by setupWebView. It is a static class
     * holding its own context reference, which recycle clears.
     */
    @KeepAnnotation
    private static class WebAppInterface implements WebViewCompat.Recyclable {
        public Context context;

        @KeepAnnotation
        WebAppInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        @KeepAnnotation
        public void logout() {
            // Logs the user out first, so the login screen opens without an active session.
            UserDataManager.getInstance().logout();
            Navigator.requireLogin(context);
        }

        @JavascriptInterface
        @KeepAnnotation
        public void startLogin() {
            Navigator.requireLogin(context);
        }

        @Override
        public void recycle() {
            this.context = null;
        }
    }

    /**
     * Shared by the back button, the system back key and onPageStarted. It steps back through
     * WebView history first and finishes the activity only when there is no history left.
     */
    private void goBackOrFinish() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * Replaces only the icons whose URL string is non-empty; otherwise the images from the layout
     * stay. Must run after actionInfo is assigned.
     */
    private void loadCustomIcons() {
        if (CollectionUtils.isNotEmptyString(actionInfo.customBackIcon)) {
            Uri iconUri = UriUtils.parseUri(actionInfo.customBackIcon);
            backButton.setImageUri(iconUri, Config.defaultConfig(), null);
        }

        if (CollectionUtils.isNotEmptyString(actionInfo.customShareIcon)) {
            Uri iconUri = UriUtils.parseUri(actionInfo.customShareIcon);
            shareButton.setImageUri(iconUri, Config.defaultConfig(), null);
        }
    }

    /**
     * Overrides only the game-detail processor of the default registry, so every other bridge call
     * keeps the default handling.
     */
    private ProcessorProvider createGameDetailRegister() {
        return new ProcessorRegistry(this) {
            @Override
            public JsProcessor getGameDetailProcessor() {
                return new BaseJsProcessor() {
                    @Override
                    public void process(String params, JsCallback callback) {
                        try {
                            JSONObject jsonArgs = new JSONObject(params);
                            // optLong returns 0 when "app_id" is missing. For example, params
                            // {"app_id":123} open the resource screen for game 123, tagged with
                            // this page's statistics names and appBookChannel.
                            long appId = jsonArgs.optLong("app_id");

                            ResourceActivityParameterBuilder builder = ResourceActivityParameterBuilder.create().setGameId(appId)
                                    .setTongjiPage("gdetail_action_detail").setDownloadStatisticPage("page_action_detail")
                                    .setBookChannel(appBookChannel);
                            Navigator.openResourceActivity(activityContext, builder.build());
                        } catch (JSONException e) {
                            // Failures are only logged, and callback is never invoked on any path,
                            // so the page gets no reply from this processor.
                            Logger.error(TAG, "GameDetailProcessor callback happen a parse error " + e);
                        } catch (Exception e) {
                            Logger.error(TAG, "have an unexpected exception " + e);
                        }
                    }
                };
            }
        };
    }

    /**
     * Needs the views from findViews to be in place.
     */
    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBackOrFinish();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tryShare();
            }
        });

        loadingLayout.setOnRetryListener(new BaseLoadingLayout.OnRetryListener() {
            @Override
            public void onRetry(View view) {
                // A null actionInfo means the detail request itself failed, so it is sent again;
                // otherwise the page load failed and only the WebView is reloaded.
                loadingLayout.showLoadingPage();
                if (actionInfo == null) {
                    requestActionDetail();
                } else {
                    webView.reload();
                }
            }
        });
    }

    private void setupWebView() {
        webView.getWebSettings().setJavaScriptEnabled(true);
        // Removes these three interface names from the page's JavaScript scope before the only
        // interface this method adds, "Android".
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.addJavascriptInterface(new WebAppInterface(activityContext), "Android");
        webView.setVerticalScrollBarVisible(false);
        webView.setHorizontalScrollBarVisible(false);
        webView.setWebScrollBarStyle(33554432);
        webView.applyDefaultSettings();

        // 这里在配置JsProcessors
        webView.registerProcessors(JsBridgeProcessorMap.buildProcessorArray(createGameDetailRegister()));

        // 网页加载进度回调
        webView.setWebChromeClient(new WebLoadProgressListener());

        // 网页回调
        webView.setWebViewClient(new JsWebViewClient(webView) {
            // onPageStarted detects a return to a URL recorded by onLogin.
            @Override
            public void onPageStarted(String url, Bitmap favicon) {
                super.onPageStarted(url, favicon);

                // 登录时记录的页面再次开始加载时，返回上一页或关闭页面
                if (pendingUrls.contains(url)) {
                    // The URL is removed before leaving, so each recorded URL triggers
                    // goBackOrFinish only once.
                    pendingUrls.remove(url);
                    goBackOrFinish();
                }
            }

            @Override
            public void onReceivedError(int errorCode, String description, String failingUrl) {
                super.onReceivedError(errorCode, description, failingUrl);

                // With actionInfo already set, a retry from this failed page calls webView.reload
                // rather than re-requesting the detail.
                loadingLayout.showFailedPage();
            }

            @Override
            public boolean shouldOverrideUrlLoading(String url) {
                // 不支持的协议直接启动activity
                if (!url.startsWith("http") && !url.startsWith("https") && !JsWebViewClient.isJsBridgeUrl(url)) {
                    // A link such as tel:123 is handed to the system as ACTION_VIEW. Returning
                    // true keeps the WebView from loading it, even when no activity can handle it
                    // and the exception is only logged.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent); // 尝试启动activity，必须处理这个异常
                    } catch (ActivityNotFoundException e) {
                        Logger.error(TAG, "activity not found " + e);
                    } catch (RuntimeException e) {
                        Logger.error(TAG, "have a runtime exception " + e);
                    }

                    return true;
                }

                // http(s) and bridge URLs go to JsWebViewClient, which handles the bridge calls.
                return super.shouldOverrideUrlLoading(url);
            }
        });

        // Downloads are not handled in-app; the URL is opened by an external browsable activity.
        // An empty URL or a missing handler makes this do nothing.
        webView.setDownloadListener(new DownloadStartListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                if (CollectionUtils.isEmptyString(url)) {
                    return;
                }

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));

                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            }
        });

        // The mixed-content setter exists only from API 21, so the call is guarded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getWebSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Either path leaves the loading page showing; WebLoadProgressListener replaces it with
        // the content once progress reaches 70.
        if (firstLoad && openAnimation) {
            playCoverTransition();
        } else {
            titleBar.setVisibility(View.VISIBLE);
        }

        loadingLayout.showLoadingPage();
    }

    /**
     * Asynchronous; the result arrives in eventCallback's onReceiveActionDetailInfo(boolean,
     * ActionDetailInfo).
     */
    private void requestActionDetail() {
        ActionManager.getInstance().requestActionDetail(actionId, linkMeExtraInfo);
    }

    /**
     * The WebView is created in code with activityContext and added full-size into the layout's
     * container, so activityContext must be set before this runs.
     */
    private void findViews() {
        coverView = (PipelineView) findViewById(R.id.iv_animation_cover);
        screenshotView = (ImageView) findViewById(R.id.iv_pre_activity_screenshot);
        webContainer = (ViewGroup) findViewById(R.id.frame_layout_web_view);
        webView = new BridgeWebView(activityContext);
        webContainer.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadingLayout = (BaseLoadingLayout) findViewById(R.id.base_loading_layout);
        rootView = (RelativeLayout) findViewById(R.id.rly_action_detail_root_view);
        titleBar = (RelativeLayout) findViewById(R.id.rly_title_bar);
        backButton = (PipelineView) findViewById(R.id.iv_action_back);
        shareButton = (PipelineView) findViewById(R.id.iv_action_share);
    }

    private void loadActionPage() {
        String token = SessionManager.getInstance().getSessionKey();
        String requestUrl = null;
        if (actionInfo.jump_mode.contains("?")) {
            requestUrl = String.format(Locale.getDefault(), "%s&_key=%s", actionInfo.jump_mode, token);
        } else {
            requestUrl = String.format(Locale.getDefault(), "%s?_key=%s", actionInfo.jump_mode, token);
        }

        webView.loadUrl(requestUrl);
    }

    /**
     * Registered for StatusCodes messages in onCreate and removed in onDestroy; each method is
     * selected by the message number in its annotation.
     */
    @SuppressLint("HandlerLeak")
    private CallbackHandler eventCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 545)
        public void onLogin() {
            // Records the current URL once, skipping duplicates, then reloads the action page so
            // it carries the new session key. If the recorded URL starts loading again later,
            // onPageStarted leaves it.
            if (webView != null) {
                String url = webView.getUrl();
                if (!pendingUrls.contains(url)) {
                    pendingUrls.add(url);
                }
            }
            if (actionInfo != null) {
                loadActionPage();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 1547) // 获取活动详情
        public void onReceiveActionDetailInfo(boolean isSuccess, ActionDetailInfo info) {
            // Success requires the flag, the info object and its activity all to be present; every
            // other case falls through to the failed page.
            if (isSuccess && info != null) {
                ActionInfo actionInfo = info.activity;
                if (actionInfo != null) {
                    // Assigns the outer field, which the local variable shadows.
                    ActionDetailActivity.this.actionInfo = actionInfo;
                    loadCustomIcons();
                    loadActionPage();
                    return;
                }
            }

            loadingLayout.showFailedPage();
        }

        // A share triggered through the event center goes through the same checks as the share
        // button.
        @EventNotifyCenter.MessageHandler(message = 4358)
        public void onReceiveShareOnClick() {
            tryShare();
        }

        // Reply to the share report. A non-empty result text is shown and the page is reloaded so
        // it can reflect the share; any other reply shows the fixed long toast.
        @EventNotifyCenter.MessageHandler(message = 1548)
        public void onReceiveActionDetailInfo(boolean isSuccess, ActionShareInfo info) {
            if (isSuccess && info != null && !CollectionUtils.isEmptyString(info.result)) {
                ToastUtil.showShort(info.result);
                webView.reload();
            } else {
                Navigator.showToastLong(activityContext, "分享成功");
            }
        }
    };

    /**
     * Sets up both overlay views at full screen size. The cover's top margin is negative, so only
     * its bottom band shows: with a screen height of 1920 and coverFirstHeight 400, topMargin is
     * -1520. The root view stays invisible until showContentAfterCover.
     */
    private void playCoverTransition() {
        Bitmap screenshot = ScreenshotHolder.getInstance().getSnapshot();
        if (screenshot == null) {
            // The snapshot comes from ScreenshotHolder, which onDestroy releases; without one,
            // only the cover animates.
            screenshotView.setVisibility(View.GONE);
        } else {
            screenshotView.setVisibility(View.VISIBLE);
            screenshotView.setImageBitmap(screenshot);
        }

        RelativeLayout.LayoutParams coverViewParams = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
        coverViewParams.height = DisplayUtils.getScreenHeight(this);
        coverViewParams.width = DisplayUtils.getScreenWidth(this);
        coverViewParams.topMargin = coverFirstHeight - DisplayUtils.getScreenHeight(this);

        RelativeLayout.LayoutParams screenshotParams = (RelativeLayout.LayoutParams) screenshotView.getLayoutParams();
        screenshotParams.height = DisplayUtils.getScreenHeight(this);
        screenshotParams.width = DisplayUtils.getScreenWidth(this);
        screenshotParams.bottomMargin = 0;
        screenshotParams.topMargin = 0;

        rootView.setVisibility(View.INVISIBLE);
        // fadeInCover starts once the cover image is set or has failed, so the fade never waits on
        // a load that will not finish.
        if (preLoadCoverFinished) {
            final Config config = Config.defaultConfig();
            final Uri uri = UriUtils.parseUri(coverUrl);
            coverView.setImageUri(uri, config, new PipelineView.ImageStateListener() {
                @Override
                public void onProgress(float progress) {
                }

                @Override
                public void onFinalImageSet(Drawable d) {
                    // Posted so the fade starts from the view's message queue rather than inside
                    // the image listener.
                    coverView.post(new Runnable() {
                        @Override
                        public void run() {
                            fadeInCover();
                        }
                    });
                }

                @Override
                public void onFailure() {
                    fadeInCover();
                }
            });
        } else {
            coverView.setImageResource(R.drawable.icon_action_default_loading);
            fadeInCover();
        }
    }

    /**
     * Time of instance creation as text. It goes into every ShareRequest this instance sends, and
     * wechatShareCallback counts a result only when the request carries this same value.
     */
    private final String shareSessionId = String.valueOf(System.currentTimeMillis());

    private void shareAction() {
        String requestUrl = null;
        if (actionInfo.jump_mode.contains("?")) {
            requestUrl = String.format("%s&share=true&product=%s&action_id=%s", actionInfo.jump_mode, HTApplication.getProduct(), actionId);
        } else {
            requestUrl = String.format("%s?share=true&product=%s&action_id=%s", actionInfo.jump_mode, HTApplication.getProduct(), actionId);
        }

        ShareRequest request = new ShareRequest();
        request.extraInfo = shareSessionId;
        // This value is passed back through the event center and used by wechatShareCallback as
        // the first argument to requestShareReward, matching the literal 3 in onActivityResult.
        request.errorCode = 3;
        ShareHelper.showShareDialog((Activity) activityContext, actionInfo.title, actionInfo.synopsis, actionInfo.picture_url, requestUrl, request);
    }

    /**
     * Title, synopsis and jump_mode must all be non-empty, and each missing piece shows the same
     * toast; picture_url is not checked.
     */
    private void tryShare() {
        if (actionInfo == null || TextUtils.isEmpty(actionInfo.jump_mode)) {
            ToastUtil.showShort("暂时无法分享");
            return;
        }

        if (TextUtils.isEmpty(actionInfo.title) || TextUtils.isEmpty(actionInfo.synopsis)) {
            ToastUtil.showShort("暂时无法分享");
            return;
        }

        shareAction();
    }

    /**
     * Registered for WXEventCode messages; results from other instances or other share sessions
     * carry a different extraInfo and are ignored.
     */
    private CallbackHandler wechatShareCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 258)
        public void onRecvWechatShareResult(ShareRequest shareRequest, BaseResp resp) {
            // Only ERR_OK counts. The share is then reported, and its reply arrives as message
            // 1548 in eventCallback, followed by the reward request.
            if (shareRequest != null && shareSessionId.equals(shareRequest.extraInfo) && resp.errCode == BaseResp.ErrCode.ERR_OK) {
                ActionManager.getInstance().requestActionShare(actionId);
                NewsManager.getInstance().requestShareReward(shareRequest.errorCode, actionId);
            }
        }
    };

    /**
     * Last step of the transition: hides both overlay views and reveals the page and title bar.
     */
    private void showContentAfterCover() {
        screenshotView.setVisibility(View.GONE);
        coverView.setVisibility(View.GONE);
        rootView.setVisibility(View.VISIBLE);
        titleBar.setVisibility(View.VISIBLE);
    }

    /**
     * Fades the cover and title bar from alpha 0 to 1 over 500 ms with an accelerating curve, then
     * hands over to slideCoverUp when the animation ends.
     */
    private void fadeInCover() {
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(500);
        animator.setTarget(coverView);
        animator.setInterpolator(new AccelerateInterpolator(1.5f));
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                coverView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Both views become visible only when the fade starts, while alpha is
                        // still near 0, so they do not flash at full opacity.
                        coverView.setVisibility(View.VISIBLE);
                        titleBar.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                coverView.post(new Runnable() {
                    @Override
                    public void run() {
                        slideCoverUp();
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                ViewCompat.setAlpha(coverView, alpha);
                ViewCompat.setAlpha(titleBar, alpha);
            }
        });
        animator.start();
    }

    /**
     * Moves the cover's top margin from coverFirstHeight minus the screen height up to 0 over 750
     * ms, so the visible band grows until the cover fills the screen.
     */
    private void slideCoverUp() {
        ValueAnimator animator = ValueAnimator.ofInt(coverFirstHeight - DisplayUtils.getScreenHeight(activityContext), 0);
        animator.setTarget(coverView);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int topMargin = (int) animation.getAnimatedValue();
                // Distance the cover's bottom edge has moved since the start. With screen 1920 and
                // coverFirstHeight 400, topMargin -1520 gives 0, -760 gives 760 and 0 gives 1520;
                // the screenshot is pushed down by that amount.
                int offset = topMargin + DisplayUtils.getScreenHeight(activityContext) - coverFirstHeight;

                // 封面高度展开
                RelativeLayout.LayoutParams coverParams = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
                coverParams.topMargin = topMargin;

                // 快照图片向上移动
                if (screenshotView.getVisibility() == View.VISIBLE) {
                    RelativeLayout.LayoutParams quickPreviewParams = (RelativeLayout.LayoutParams) screenshotView.getLayoutParams();
                    quickPreviewParams.topMargin = offset;
                    // Setting the negated bottom margin together with the top margin shifts the
                    // screenshot instead of squeezing it.
                    quickPreviewParams.bottomMargin = -offset;
                    screenshotView.requestLayout();
                }

                coverView.requestLayout();
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                coverView.post(new Runnable() {
                    @Override
                    public void run() {
                        showContentAfterCover();
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animator.setInterpolator(new DecelerateInterpolator(1.5f));
        animator.setDuration(750);
        animator.start();
    }

    @Override
    protected int getLightThemeResId() {
        return R.style.TransBgAppTheme;
    }

    @Override
    protected int getNightThemeResId() {
        return R.style.TransBgAppTheme_Night;
    }

    /**
     * For these two request codes the result is passed to the Tencent SDK. Only onComplete reports
     * the reward and the share; an error or a cancel is only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 10104 || requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    Logger.info(TAG, "onComplete");
                    NewsManager.getInstance().requestShareReward(3, actionId);
                    ActionManager.getInstance().requestActionShare(actionId);
                }

                @Override
                public void onError(UiError e) {
                    Logger.info(TAG, "onError");
                }

                @Override
                public void onCancel() {
                    Logger.info(TAG, "onCancel");
                }

                @Override
                public void onWarning(int warningCode) {

                }
            });
        }
    }

    /**
     * Routes the back key through WebView history, the same as the on-screen back button.
     */
    @Override
    public void onBackPressed() {
        goBackOrFinish();
    }

    /**
     * Handlers are registered before requestActionDetail so its reply reaches eventCallback.
     * Without a parameter, the fields keep their defaults: actionId 0 and no animation. The order
     * findViews, setupWebView, bindListeners matters because the later steps use the views created
     * by findViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        if (DeviceUtils.supportsDisplayCutout()) {
            // Lets the window lay out into the display cutout area on devices that support it.
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        setContentView(R.layout.activity_action_detail);
        EventNotifyCenter.add(StatusCodes.class, eventCallback);
        EventNotifyCenter.add(WXEventCode.class, wechatShareCallback);

        activityContext = this;

        final Intent intent = getIntent();
        ActionDetailParameter parameter = intent.getParcelableExtra(EXTRA_PARAMETER_ALL);
        if (parameter != null) {
            preLoadCoverFinished = parameter.isPreLoadActionCoverFinished();
            coverUrl = parameter.getActionCoverUrl();
            openAnimation = parameter.isOpenActionAnimation();
            coverFirstHeight = parameter.getCoverFirstHeight();
            actionId = parameter.getActionId();
            appBookChannel = parameter.getAppBookChannel();
            linkMeExtraInfo = CollectionUtils.nullToEmptyString(parameter.getLinkMeExtraInfo());
        }

        if (savedInstanceState != null) {
            firstLoad = savedInstanceState.getBoolean(FIRST_LOAD_KEY);
        }

        findViews();
        setupWebView();
        bindListeners();
        requestActionDetail();
    }

    /**
     * Handlers are removed before the WebView is destroyed, because both onLogin and the share
     * reply call into webView.
     */
    @Override
    protected void onDestroy() {
        EventNotifyCenter.remove(eventCallback);
        EventNotifyCenter.remove(wechatShareCallback);
        ScreenshotHolder.getInstance().release();
        webView.destroyWebView();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Cleared on the first resume; onSaveInstanceState stores the cleared value, so any
        // recreation skips the opening animation.
        if (firstLoad) {
            firstLoad = false;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(FIRST_LOAD_KEY, firstLoad);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-applied every time the window regains focus, keeping the fullscreen immersive flags
        // in force.
        if (hasFocus && DeviceUtils.supportsImmersiveMode()) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * URLs recorded by onLogin, without duplicates; onPageStarted removes an entry when that URL
     * loads again and leaves the page.
     */
    private List<String> pendingUrls = new ArrayList<>();

    /**
     * Example: progress 65 does nothing. At 70 or more, content is shown only when getPageState
     * returns 0; any other state is left untouched.
     */
    private class WebLoadProgressListener extends CustomWebChromeClient {
        @Override
        public void onProgress(int newProgress) {
            if (newProgress >= 70) {
                int currentStatus = loadingLayout.getPageState();
                if (currentStatus == 0) {
                    loadingLayout.showContent();
                }
            }
        }
    }
}
