/*
 * Shows an activity page inside a WebView, opened with an action id and optional cover-animation
 * extras. onCreate reads the extras, builds the views, configures the WebView and asks
 * ActionModule for the action detail. callbackHandler, registered with EventNotifyCenter, stores
 * the returned actionInfo and loads its jump_mode URL with the user token appended. A 545 message
 * records the current URL as abandoned and reloads, so when that URL starts loading again
 * onPageStarted goes back or finishes. On a first load with animation, the cover fades in and then
 * slides to the top while the previous-screen screenshot moves with it, ending in showFinalLayout.
 */
package com.welvavan.ui.action;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welvavan.HTApplication;
import com.welvavan.AdNavigator;
import com.welvavan.bbs.R;
import com.welvavan.data.UserManager;
import com.welvavan.data.action.ActionDetailInfo;
import com.welvavan.data.action.ActionInfo;
import com.welvavan.data.action.ActionShareInfo;
import com.welvavan.data.message.MsgCounts;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PipelineView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.DensityUtils;
import com.welvavan.framework.base.utils.ImageUrlUtils;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.framework.base.utils.Keep;
import com.welvavan.framework.base.utils.StringUtils;
import com.welvavan.logger.HLog;
import com.welvavan.module.MessageIds;
import com.welvavan.module.account.AccountModule;
import com.welvavan.module.action.ActionModule;
import com.welvavan.service.BroadcastService;
import com.welvavan.service.ShareListener;
import com.welvavan.ui.action.utils.ScreenshotCache;
import com.welvavan.ui.base.BaseLoadingLayout;
import com.welvavan.ui.base.HTBaseThemeActivity;
import com.welvavan.Statistics;
import com.welvavan.utils.ShareUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 内置活动兼容页的详情页
 */
public class CompatActionDetailActivity extends HTBaseThemeActivity {

  private static final String TAG = "CompatActionDetailActivity";

  /**
   * Intent extra keys, read in onCreate only when there is no saved state. After a recreation,
   * only the action id and the first-load flag come back, through onSaveInstanceState.
   */
  public static final String EXTRA_PRE_LOAD_COVER_FINISHED = "pre_load_action_cover_finished";
  public static final String EXTRA_ACTION_ID = "action_id";
  public static final String EXTRA_ACTION_COVER_URL = "action_cover_url";
  public static final String EXTRA_OPEN_ACTION_ANIMATION = "open_action_animation";
  public static final String EXTRA_COVER_PICTURE_FIRST_HEIGHT = "cover_picture_first_height";
  /**
   * Bundle key for firstLoad, written in onSaveInstanceState and read back in onCreate.
   */
  private static final String FIRST_LOAD_ACTIVITY = "first_load_activity";

  /**
   * When true, the fade-in waits until the cover image has been set or has failed. When false, the
   * fade-in starts at once.
   */
  private boolean coverPreloaded = false;
  //  图片大图
  private PipelineView coverView;
  /**
   * Bottom edge in pixels of the cover as the caller placed it, or -1 when the extra is absent.
   * initWebView replaces any value <= 0 with a computed default, and the slide animation starts
   * the cover at this value minus the screen height.
   */
  private int coverTopHeight;
  //  截图
  private ImageView screenshootView;
  private WebView webView;
  private ViewGroup webContainer;
  private BaseLoadingLayout loadingLayout;

  private String coverUrl;

  /**
   * Stays true until the first onResume. It is saved with the instance state, so a recreated
   * activity skips the opening animation.
   */
  private boolean firstLoad = true;
  private boolean openAnimation = false;
  /**
   * Set only after the reflective WebView.onPause succeeds, so onResume calls onResume only to
   * match a real pause.
   */
  private boolean webViewPaused;
  private Context mContext;
  private RelativeLayout rootView;
  private ActionInfo actionInfo;
  private ImageView shareView;
  private ImageView backView;
  private RelativeLayout titleLayout;
  private long actionId;
  /**
   * URLs that were showing when a 545 message arrived. When one of them starts loading again, it
   * is removed and the page goes back or the activity finishes. A URL is stored only once.
   */
  private List<String> abandonUrls = new ArrayList<>();

  /**
   * Registered in onCreate and removed in onDestroy. Each method is matched to its message id by
   * the MessageHandler annotation.
   */
  private CallbackHandler callbackHandler = new CallbackHandler() {

    @EventNotifyCenter.MessageHandler(message = 545)
    public void onLogin() {
      if (webView != null) {
        // The URL is recorded before the reload, because the reload swaps it for the same
        // jump_mode with a fresh token from UserManager.
        String url = webView.getUrl();
        if (!abandonUrls.contains(url)) {
          abandonUrls.add(url);
        }
      }
      // Does nothing if the action detail has not arrived yet.
      loadActionUrl();
    }

    @EventNotifyCenter.MessageHandler(message = 1547)
    public void onReceiveActionDetailInfo(boolean isSucc, ActionDetailInfo info) {
      // A failed reply, a null payload or a payload without activity all show the failed page.
      // actionInfo stays as it was, so on a first request the retry button asks for the detail
      // again.
      if (!isSucc || info == null || info.activity == null) {
        loadingLayout.showFailedPage();
      } else {
        actionInfo = info.activity;
        loadActionUrl();
      }
    }

    // Same name, overloaded on ActionShareInfo. A non-empty result from a successful reply is
    // shown as a plain toast, and every other case shows the fixed success toast.
    @EventNotifyCenter.MessageHandler(message = 1548)
    public void onReceiveActionDetailInfo(boolean isSucc, ActionShareInfo shareInfo) {
      if (!isSucc || shareInfo == null || StringUtils.isEmpty(shareInfo.result)) {
        AdNavigator.showSuccessToast(mContext, "分享成功");
      } else {
        AdNavigator.showToast(mContext, shareInfo.result);
      }
    }
  };

  /**
   * The order matters. initViews creates the WebView that initWebView configures, bindListeners
   * needs the views, and requestActionDetail comes last so the reply finds a ready WebView.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setSwipeBackEnabled(false);
    setContentView(R.layout.activity_action_detail);
    EventNotifyCenter.add(MessageIds.class, callbackHandler);
    mContext = this;

    // On recreation the cover extras are not read again. openAnimation stays false and
    // coverTopHeight stays 0, so initWebView computes a default height and goes straight to
    // showFinalLayout.
    if (savedInstanceState == null) {
      coverPreloaded = getIntent().getBooleanExtra(EXTRA_PRE_LOAD_COVER_FINISHED, false);
      coverUrl = getIntent().getStringExtra(EXTRA_ACTION_COVER_URL);
      openAnimation = getIntent().getBooleanExtra(EXTRA_OPEN_ACTION_ANIMATION, false);
      coverTopHeight = getIntent().getIntExtra(EXTRA_COVER_PICTURE_FIRST_HEIGHT, -1);
      actionId = getIntent().getLongExtra(EXTRA_ACTION_ID, 0);
    } else {
      firstLoad = savedInstanceState.getBoolean(FIRST_LOAD_ACTIVITY);
      actionId = savedInstanceState.getLong(EXTRA_ACTION_ID, 0);
    }

    initViews();
    initWebView();
    bindListeners();
    requestActionDetail();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // WebView.onPause is called by reflection. Any of the four failures is only logged and leaves
    // webViewPaused false.
    try {
      Method method = webView.getClass().getMethod("onPause");
      method.invoke(webView, (Object[]) null);
      webViewPaused = true;
    } catch (IllegalAccessException e) {
      HLog.error(TAG, "onPause have IllegalAccessException " + e);
    } catch (IllegalArgumentException e) {
      HLog.error(TAG, "onPause have IllegalArgumentException " + e);
    } catch (InvocationTargetException e) {
      HLog.error(TAG, "onPause have InvocationTargetException " + e);
    } catch (NoSuchMethodException e) {
      HLog.error(TAG, "onPause have NoSuchMethodException " + e);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Cleared on the first resume, so saved state records that the opening has already run.
    if (firstLoad) {
      firstLoad = !firstLoad;
    }
    try {
      if (webViewPaused) {
        Method method = webView.getClass().getMethod("onResume");
        method.invoke(webView, (Object[]) null);
      }
      // Reset even when no resume call was made, so the next onPause starts a fresh pair.
      webViewPaused = false;
    } catch (IllegalAccessException e) {
      HLog.error(TAG, "onResume have IllegalAccessException " + e);
    } catch (IllegalArgumentException e) {
      HLog.error(TAG, "onResume have IllegalArgumentException " + e);
    } catch (InvocationTargetException e) {
      HLog.error(TAG, "onResume have InvocationTargetException " + e);
    } catch (NoSuchMethodException e) {
      HLog.error(TAG, "onResume have NoSuchMethodException " + e);
    }
  }

  /**
   * Loads about:blank, hides the WebView and detaches it from its parent before destroy(), then
   * drops the reference. After this call webView is null.
   */
  public void recycle() {
    if (webView != null) {
      webView.loadUrl("about:blank");
      webView.getSettings().setBuiltInZoomControls(true);
      webView.setVisibility(View.GONE);
      ViewGroup viewGroup = (ViewGroup) webView.getParent();
      if (viewGroup != null) {
        viewGroup.removeView(webView);
      }
      webView.removeAllViews();
      webView.destroy();
      webView = null;
    }
  }

  @Override
  protected void onDestroy() {

    // The handler is removed first, before the WebView is destroyed, and the shared
    // ScreenshotCache singleton is cleared so its bitmap is released.
    EventNotifyCenter.remove(callbackHandler);
    recycle();
    webViewPaused = false;
    ScreenshotCache.getInstance().destroy();

    super.onDestroy();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Only firstLoad and actionId are kept. actionInfo is fetched again by onCreate's request.
    outState.putBoolean(FIRST_LOAD_ACTIVITY, firstLoad);
    outState.putLong(EXTRA_ACTION_ID, actionId);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Results for request codes 10104 and 10103 are passed to Tencent.onActivityResultData. Only
    // onComplete reports the share to ActionModule, and error, cancel and warning are ignored.
    if (requestCode == 10104 || requestCode == 10103) {
      Tencent.onActivityResultData(requestCode, resultCode, data, new IUiListener() {
        @Override
        public void onComplete(Object o) {
          ActionModule.getInstance().requestActionShare(actionId);
        }

        @Override
        public void onError(UiError uiError) {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onWarning(int code) {
        }
      });
    }
  }

  /**
   * Finds the views and sizes the overlays. The cover and the screenshot both fill the screen, and
   * the WebView is created in code to fill its container.
   */
  private void initViews() {
    //  动画截图
    coverView = (PipelineView) findViewById(R.id.iv_animation_cover);
    RelativeLayout.LayoutParams params =
        (RelativeLayout.LayoutParams) coverView.getLayoutParams();
    params.height = DensityUtils.getScreenHeight(this);
    params.width = DensityUtils.getScreenWidth(this);
    // Pushes the cover up so only its bottom coverTopHeight pixels show. With a 1920 px screen and
    // coverTopHeight 600, topMargin is -1320. If the extra was missing (-1), the margin is -1921
    // until the slide animation sets it.
    params.topMargin = coverTopHeight - DensityUtils.getScreenHeight(this);

    //  截图
    screenshootView = (ImageView) findViewById(R.id.iv_pre_activity_screenshot);
    RelativeLayout.LayoutParams bmpParams =
        (RelativeLayout.LayoutParams) screenshootView.getLayoutParams();
    bmpParams.height = DensityUtils.getScreenHeight(this);
    bmpParams.width = DensityUtils.getScreenWidth(this);
    bmpParams.bottomMargin = 0;
    bmpParams.topMargin = 0;

    //  html
    webContainer = (ViewGroup) findViewById(R.id.frame_layout_web_view);
    webView = new WebView(mContext);
    webContainer.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));

    loadingLayout = (BaseLoadingLayout) findViewById(R.id.base_loading_layout);
    rootView = (RelativeLayout) findViewById(R.id.rly_action_detail_root_view);
    titleLayout = (RelativeLayout) findViewById(R.id.rly_title_bar);
    backView = (ImageView) findViewById(R.id.iv_action_back);
    shareView = (ImageView) findViewById(R.id.iv_action_share);
  }

  /**
   * 初始化webview
   */
  private void initWebView() {
    webView.setVerticalScrollBarEnabled(false);
    webView.getSettings().setJavaScriptEnabled(true);
    // Exposes WebAppInterface to page scripts as the JavaScript object named Android.
    webView.addJavascriptInterface(new WebAppInterface(mContext), "Android");
    webView.getSettings().setAllowFileAccess(true);
    webView.getSettings().setUseWideViewPort(true);
    webView.getSettings().setLoadWithOverviewMode(true);

    webView.getSettings().setBuiltInZoomControls(true);
    webView.getSettings().setSupportZoom(true);
    if (DeviceUtils.isHoneycombOrLater()) {
      webView.getSettings().setDisplayZoomControls(false);
    }
    webView.getSettings().setSupportMultipleWindows(false);

    webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    webView.getSettings().setDefaultTextEncodingName("utf-8");
    webView.getSettings().setAppCacheEnabled(true);
    // App cache size is unbounded and stored in the private appcache directory.
    webView.getSettings().setAppCacheMaxSize(Long.MAX_VALUE);
    webView.getSettings().setAppCachePath(this.getDir("appcache", Context.MODE_PRIVATE).getPath());
    webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

    //  用于显示网页的Progress
    ProgressChromeClient progressChromeClient = new ProgressChromeClient();
    webView.setWebChromeClient(progressChromeClient);
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean overrideUrlLoading;
        if (!url.startsWith("http") && !url.startsWith("https")) {
          try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
            overrideUrlLoading = true;
          } catch (ActivityNotFoundException e) {
            HLog.error(TAG, "activity not found " + e);
            overrideUrlLoading = true;
          } catch (RuntimeException e) {
            HLog.error(TAG, "have a runtime exception " + e);
            overrideUrlLoading = true;
          }
        } else {
          overrideUrlLoading = super.shouldOverrideUrlLoading(view, url);
        }
        return overrideUrlLoading;
      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The URL is removed before navigating, so a later visit to the same URL is not sent back
        // again.
        if (abandonUrls.contains(url)) {
          abandonUrls.remove(url);
          goBackOrFinish();
        }
      }

      @Override
      public void onReceivedError(WebView webView, int errorCode, String description,
          String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        // Any load error shows the failed page. Once actionInfo is set, retry reloads the WebView.
        loadingLayout.showFailedPage();
      }
    });

    webView.setDownloadListener(new DownloadListener() {
      @Override
      public void onDownloadStart(String mUrl, String userAgent, String contentDisposition,
          String mimetype, long contentLength) {
        // Downloads are handed to a browsable VIEW intent. If no app can open them, nothing
        // happens.
        if (!StringUtils.isEmpty(mUrl)) {
          Intent intent = new Intent(Intent.ACTION_VIEW);
          intent.addCategory(Intent.CATEGORY_BROWSABLE);
          Uri uri = Uri.parse(mUrl);
          intent.setData(uri);
          try {
            startActivity(intent);
          } catch (ActivityNotFoundException e) {

          }
        }
      }
    });

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    // The screenshot is shown only when a bitmap is cached and the caller passed a positive cover
    // height. This is checked before the default is computed, so a default height never shows it.
    Bitmap bmp = ScreenshotCache.getInstance().getBitmap();
    if (bmp != null && coverTopHeight > 0) {
      screenshootView.setImageBitmap(bmp);
    } else {
      screenshootView.setVisibility(View.GONE);
    }

    if (coverTopHeight <= 0) {
      // The integer division runs before Math.ceil. For example, width 1080 gives 1080*5/12 = 450,
      // plus the title bar height.
      coverTopHeight = (int) Math.ceil(DensityUtils.getScreenWidth(mContext) * 5 / 12)
          + mContext.getResources().getDimensionPixelSize(R.dimen.title_bar_height);
    }
    // With a preloaded cover, the fade waits for the image callback, success or failure, and is
    // posted to the cover's message queue. Otherwise it starts immediately.
    if (firstLoad && openAnimation) {
      //  首次加载且需要打开动画
      if (coverPreloaded) {
        coverView.setImageUri(ImageUrlUtils.toUri(coverUrl),
            Config.defaultConfig(),
            new PipelineView.ImageStateListener() {
              @Override
              public void onFinalImageSet(Drawable drawable) {
                coverView.post(new Runnable() {
                  @Override
                  public void run() {
                    startCoverFadeIn();
                  }
                });
              }

              @Override
              public void onFailure() {
                coverView.post(new Runnable() {
                  @Override
                  public void run() {
                    startCoverFadeIn();
                  }
                });
              }

              @Override
              public void onProgress(float progress) {

              }
            });
      } else {
        //  封面未预加载完成，直接播放淡入动画
        startCoverFadeIn();
      }
    } else {
      //  非首次加载或不需要动画时，直接显示最终布局
      showFinalLayout();
    }
    // The loading page is shown on every path. ProgressChromeClient later switches to the content,
    // or onReceivedError to the failed page.
    loadingLayout.showLoadingPage();
  }

  /**
   * End state of the opening: both overlays are hidden and the page and title bar are visible.
   */
  private void showFinalLayout() {
    screenshootView.setVisibility(View.GONE);
    coverView.setVisibility(View.GONE);
    rootView.setVisibility(View.VISIBLE);
    titleLayout.setVisibility(View.VISIBLE);
  }

  private void requestActionDetail() {
    ActionModule.getInstance().requestActionDetail(actionId);
  }

  /**
   * Adds _key=token with "&" when jump_mode already has a "?", otherwise with "?". For example,
   * "a?x=1" becomes "a?x=1&_key=T" and "a" becomes "a?_key=T". It returns early while actionInfo
   * or jump_mode is missing.
   */
  private void loadActionUrl() {
    if (actionInfo == null || TextUtils.isEmpty(actionInfo.jump_mode)) {
      return;
    }
    String token = UserManager.getInstance().getToken();
    String url;
    if (actionInfo.jump_mode.contains("?")) {
      url = String.format(Locale.getDefault(), "%s&_key=%s", actionInfo.jump_mode, token);
    } else {
      url = String.format(Locale.getDefault(), "%s?_key=%s", actionInfo.jump_mode, token);
    }
    webView.loadUrl(url);
  }

  /**
   * Used by the back button, by the system back press and by the abandoned-URL case. It steps back
   * through WebView history before closing the activity.
   */
  private void goBackOrFinish() {
    if (webView.canGoBack()) {
      webView.goBack();
    } else {
      finish();
    }
  }

  private void bindListeners() {
    backView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        goBackOrFinish();
      }
    });

    shareView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // jump_mode, title and synopsis must all be non-empty before shareAction runs, because
        // shareAction reads them without checks.
        if (actionInfo == null || TextUtils.isEmpty(actionInfo.jump_mode)) {
          AdNavigator.showToast(mContext, "暂时无法分享");
        } else {
          if (TextUtils.isEmpty(actionInfo.title) || TextUtils.isEmpty(actionInfo.synopsis)) {
            AdNavigator.showToast(mContext, "暂时无法分享");
          } else {
            shareAction();
          }
        }
      }
    });

    // If the detail never arrived, the retry asks for it again. Otherwise it reloads the current
    // page.
    BaseLoadingLayout.OnRetryListener listener = new BaseLoadingLayout.OnRetryListener() {
      @Override
      public void onRetry(View v) {
        loadingLayout.showLoadingPage();
        if (actionInfo == null) {
          ActionModule.getInstance().requestActionDetail(actionId);
        } else {
          webView.reload();
        }
      }
    };
    loadingLayout.setOnRetryListener(listener);
  }

  private void startCoverFadeIn() {
    // A 500 ms animation from 0 to 1. The update listener applies the value as the alpha of both
    // the cover and the title bar.
    ValueAnimator fadeAnim = ValueAnimator.ofFloat(0f, 1f).setDuration(500);
    fadeAnim.setTarget(coverView);
    fadeAnim.setInterpolator(new AccelerateInterpolator(1.5f));
    fadeAnim.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
        // Visibility is switched on when the animation starts, through a post, so the views appear
        // at alpha near 0 rather than fully opaque.
        coverView.post(new Runnable() {
          @Override
          public void run() {
            coverView.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
          }
        });
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        //slide remove cover
        coverView.post(new Runnable() {
          @Override
          public void run() {
            // The slide is posted from the end callback, so it begins after the fade has finished.
            startCoverSlideAnimation();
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
    fadeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float alpha = (float) animation.getAnimatedValue();
        ViewCompat.setAlpha(coverView, alpha);
        ViewCompat.setAlpha(titleLayout, alpha);
      }
    });
    fadeAnim.start();
  }

  private void startCoverSlideAnimation() {
    // Moves the cover's topMargin from its starting offset up to 0 over 750 ms, which reveals the
    // whole cover.
    ValueAnimator slideAnim =
        ValueAnimator.ofInt(coverTopHeight - DensityUtils.getScreenHeight(mContext), 0);
    slideAnim.setTarget(coverView);
    slideAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        int value = (Integer) animation.getAnimatedValue();
        //  截图跟随封面移动的偏移量
        int delta = DensityUtils.getScreenHeight(mContext) + value - coverTopHeight;

        RelativeLayout.LayoutParams params =
            (RelativeLayout.LayoutParams) coverView.getLayoutParams();
        params.topMargin = value;

        // Only a visible screenshot is moved. It is gone when there was no cached bitmap or no
        // positive cover height.
        if (screenshootView.getVisibility() == View.VISIBLE) {
          RelativeLayout.LayoutParams bmpParams =
              (RelativeLayout.LayoutParams) screenshootView.getLayoutParams();
          bmpParams.topMargin = delta;
          bmpParams.bottomMargin = -delta;
          screenshootView.requestLayout();
        }
        coverView.requestLayout();
      }
    });
    slideAnim.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {

      }

      @Override
      public void onAnimationEnd(Animator animation) {
        coverView.post(new Runnable() {
          @Override
          public void run() {
            // Posted so the overlays are hidden after the last layout update of the slide.
            showFinalLayout();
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
    slideAnim.setInterpolator(new DecelerateInterpolator(1.5f));
    slideAnim.setDuration(750);
    slideAnim.start();
  }

  private void shareAction() {
    String jumpMode;
    // The share link is jump_mode plus share=true, the product and action_id, joined with "&" or
    // "?" in the same way as loadActionUrl.
    if (actionInfo.jump_mode.contains("?")) {
      jumpMode = String.format("%s&share=true&product=%s&action_id=%s",
          actionInfo.jump_mode, HTApplication.getProduct(), actionId);
    } else {
      jumpMode = String.format("%s?share=true&product=%s&action_id=%s",
          actionInfo.jump_mode, HTApplication.getProduct(), actionId);
    }
    String title = actionInfo.title;
    String content = actionInfo.synopsis;
    String conver_url = actionInfo.picture_url;
    // mContext is this activity, so the cast holds. A successful share reports to ActionModule for
    // this actionId.
    ShareUtils.share((Activity) mContext, title, content, conver_url, jumpMode,
        new ShareListener.Callback() {
          @Override
          public void onSuccess() {
            ActionModule.getInstance().requestActionShare(actionId);
          }
        });
  }

  @Override
  public void onBackPressed() {
    // Overrides the default so the back key first steps back through WebView history.
    goBackOrFinish();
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
   * JavaScript reference to the native android code
   */
  @Keep
  private class WebAppInterface {
    /**
     * Methods marked JavascriptInterface are callable from page scripts through the Android
     * object. mContext is the activity passed in initWebView.
     */
    public Context mContext;

    /**
     * Instantiate the interface and set the context
     */
    @Keep
    WebAppInterface(Context c) {
      mContext = c;
    }

    @Keep
    @JavascriptInterface
    public void startLogin() {
      // Opens the login screen. The 545 handler then marks the current page as abandoned and
      // reloads jump_mode with the new token.
      AdNavigator.startLogin(mContext);
    }

    @Keep
    @JavascriptInterface
    public void logout() {
      // Cancels the notification with id Integer.MAX_VALUE, then clears account and user state and
      // resets the message counts. It broadcasts these changes, logs the statistics event and
      // finally opens login.
      NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      nm.cancel(Integer.MAX_VALUE);

      AccountModule.getInstance().logout();
      UserManager.getInstance().clear();
      BroadcastService.broadcastLogout();
      BroadcastService.resetMessageState();
      HTApplication.setMsgCounts((MsgCounts) null);
      BroadcastService.broadcastMessageCounts();

      Statistics.getInstance().sendEvent("click_settings_logout");
      AdNavigator.startLogin(mContext);
    }
  }

  private class ProgressChromeClient extends WebChromeClient {
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
      // At full progress, the content page replaces the loading view only when getPageState
      // returns 0.
      if (100 == newProgress) {
        if (loadingLayout.getPageState() == 0) {
          loadingLayout.showContentPage();
        }
      }
      super.onProgressChanged(view, newProgress);
    }
  }
}
