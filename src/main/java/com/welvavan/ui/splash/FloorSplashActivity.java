/*
 * Runs the launch splash screen: it shows a cached splash image with a skip countdown, gets
 * privacy-policy consent if needed, then decides whether to play a startup splash ad before
 * opening HomeActivity. Control starts in onCreate, goes through initSplash to the consent check,
 * and then to initAppAfterProtocol, which registers callbackHandler and requests the app settings
 * config. That response either starts the countdown or creates one of two ad helpers,
 * CsjSplashHelper or YfanSplashAdsChannelHelper. Each helper reports back through the AdHost
 * methods onAdInfo, getActivity and getAdContainer. Every exit path ends in goToHome, whose
 * redirected flag makes sure only the first caller launches home; the helpers also receive this
 * activity's pause, resume and stop events.
 */
package com.welvavan.ui.splash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Trace;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.welvavan.AppInitializer;
import com.welvavan.HTApplication;
import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.cooperationproducer.commonads.AdHost;
import com.welvavan.cooperationproducer.commonads.SplashAdsHelper;
import com.welvavan.cooperationproducer.csjads.CsjAdManager;
import com.welvavan.cooperationproducer.pribefen.AdManager;
import com.welvavan.cooperationproducer.pribefen.base.SoftValueHolder;
import com.welvavan.cooperationproducer.pribefen.controller.ColdLaunchController;
import com.welvavan.data.game.ResourceActivityParameter;
import com.welvavan.data.login.AppSettingsConfig;
import com.welvavan.data.news.NewsDetailParameter;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.async.AsyncTaskCenter;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.framework.base.utils.SystemBarTintManager;
import com.welvavan.logger.Logger;
import com.welvavan.manager.UmLinkManager;
import com.welvavan.manager.userinfo.UserDataManager;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.account.AccountModule;
import com.welvavan.module.splash.SplashInfo;
import com.welvavan.module.splash.SplashManager;
import com.welvavan.pref.ConfigPref;
import com.welvavan.ui.base.BaseActivity;
import com.welvavan.ui.base.FixSystemBugActivity;
import com.welvavan.ui.home.HomeActivity;
import com.welvavan.utils.AppSettings;
import com.welvavan.widget.textview.spannable.SpannableBuilder;
import com.microquation.linkedme.android.LinkedME;
import com.simple.colorful.ThemeUtils;
import com.pribefen.android.core.splash.YFAdSplashAds;
import com.pribefen.android.core.splash.YFSplashListener;
import com.pribefen.android.model.YFAdError;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.Locale;

/**
 * 启动屏
 */
public class FloorSplashActivity extends FixSystemBugActivity implements
    View.OnClickListener, AdHost {
  private static final String TAG = "FloorSplashActivity";
  /**
   * Countdown length used when there is no cached splash or when its second field is zero or
   * negative.
   */
  private static final int DEFAULT_COUNT_DOWN_SECONDS = 3;

    /**
     * Character offsets into the Spanned text that Html.fromHtml(getProtocolText()) returns, taken
     * in start/end pairs. Each pair gets both the link colour and a ProtocolLinkClickListener. Any
     * edit to the protocol text before an offset moves the highlighted range, so these values must
     * be changed together with the text.
     */
    private static final int SPAN_USER_PROTOCOL_START = 52;
    private static final int SPAN_USER_PROTOCOL_END = 58;
    private static final int SPAN_PRIVACY_START = 59;
    private static final int SPAN_PRIVACY_END = 65;
    private static final int SPAN_GUIDE_START = 125;
    private static final int SPAN_GUIDE_END = 131;
    private static final int SPAN_SDK_START = 538;
    private static final int SPAN_SDK_END = 557;
    private static final int SPAN_GUIDE2_START = 619;
    private static final int SPAN_GUIDE2_END = 625;

  /**
   * Receives the app settings config reply that initAppAfterProtocol requests, and uses it to
   * choose between a splash ad and the plain countdown. It is registered with EventNotifyCenter
   * just before that request and removed in onDestroy.
   */
  @SuppressLint("HandlerLeak")
  private CallbackHandler callbackHandler =
      new CallbackHandler() {
        // A null reply or a failed one (isSucc false) goes straight to the countdown. A successful
        // reply is stored in UserDataManager first, so later code can read it.
        @EventNotifyCenter.MessageHandler(message = 4621)
        public void onRecvQuickLoginToggle(AppSettingsConfig status) {
          if (status != null && status.isSucc()) {
            UserDataManager.getInstance().setAppSettingsConfig(status);

			// An ad is tried only when the config turns startup ads on and the cold-launch counter
			// has not hit its limit. The CSJ path is checked first, so the other helper is used
			// only when that path is not selected and AdManager allows startup ads.
			if (status.isStartupAdvertiseOpen()
					&& !ColdLaunchController.getInstance().isLimitReached()) {
                if (SplashAdsHelper.getInstance().isCsjSplashAd()) {
                    onAdError("穿山甲冷启动开始...");
                    csjHelper = new CsjSplashHelper(FloorSplashActivity.this);
                    csjHelper.load(CsjAdManager.getRewardAdId());
                } else if (AdManager.getInstance().isStartupAdEnabled()) {
                    onAdError("激活鸟冷启动开始...");
                    yfanHelper = new YfanSplashAdsChannelHelper(FloorSplashActivity.this);
                    yfanHelper.start(AdManager.topicListSlotId);
                }
			  // Counts a shown cold-launch ad on every pass through this branch, whichever helper
			  // was created.
			  ColdLaunchController.getInstance().recordShow();
			} else {
              // Ads are off or the limit is reached, so the countdown starts at once and later
              // calls goToHome.
              runCountDownNow();
            }
          } else {
            runCountDownNow();
          }
        }
      };

  private TextView countDownView;
  private LinearLayout portionLayout;
  private ImageView portionImage;
  private ImageView appLogoView;
  private Handler handler;
    private Activity activity;
    /**
     * Set by goToHome when it launches home; any later call from the countdown, a skip click or an
     * ad callback is logged and ignored.
     */
    protected boolean redirected = false;
  /**
   * Set when the activity finishes at once in onCreate because other activities are still alive.
   */
  protected boolean exitRequested = false;

  private SplashInfo splashInfo;

  /**
   * Seconds left, read and then decremented by countDownTask on each tick.
   */
  private int countDownSeconds;

  /**
   * Kept only when the bitmap became the window background, so onDestroy can recycle it.
   */
  private Bitmap splashBitmap;

  /**
   * At most one of the two helpers is created per launch, inside callbackHandler. Both fields are
   * null-checked in every lifecycle forwarder.
   */
  private YfanSplashAdsChannelHelper yfanHelper;
    private CsjSplashHelper csjHelper;

    /**
     * Runs the first countdown tick at once on the calling thread. The task then reschedules
     * itself through handler every second.
     */
    private void runCountDownNow() {
        countDownTask.run();
    }

    /**
     * Opens the home screen's default tab only if HomeActivity does not exist yet, then finishes
     * the splash. The link branches call this before opening their target, so pressing back from
     * that target returns to home.
     */
    private void leaveSplash() {
        if (!HTApplication.isHomeCreated()) {
            Navigator.openHomeDefaultTab(this);
        }
        finish();
    }

    private void bindViews() {
        portionLayout = findViewById(R.id.ll_portion_splash);
        portionImage = findViewById(R.id.iv_portion_splash);
        appLogoView = findViewById(R.id.iv_splash_app_logo);
        countDownView = findViewById(R.id.tv_count_down);
    }

    private String ensureHttpScheme(@NonNull String url) {
        Preconditions.checkNotNull(url);
        return url.startsWith("www") ? "http://" + url : url;
    }

  /**
   * Shows the current value and decrements it afterwards. With 3 seconds, the ticks show 3 (count
   * becomes 2), show 2 after one second (becomes 1), and show 1 after two seconds (becomes 0),
   * which calls goToHome on the same tick. The user therefore sees 3, 2, 1 over two seconds.
   */
  private Runnable countDownTask =
      new Runnable() {
        @Override
        public void run() {
          countDownView.setText(
              String.format(
                  Locale.getDefault(),
                  getString(R.string.skip_count_down),
                  countDownSeconds--));
          if (countDownSeconds <= 0) {
            goToHome();
          } else {
            handler.postDelayed(countDownTask, 1000);
          }
        }
      };

    /**
     * The order matters: views must be bound before the countdown and the listeners touch them,
     * and initCountDown creates the handler that countDownTask posts to. The consent check runs
     * last because it can lead, through the config callback, to an immediate countdown tick.
     */
    private void initSplash() {
        bindViews();
        initCountDown();
        bindClickListeners();
        setupStatusBar();
        checkProtocolThenInit();
    }

    private void initCountDown() {
        // Must run before countDownSeconds is computed, because it sets splashInfo synchronously
        // from the cache; only the bitmap arrives later.
        loadSplashInfoAndBitmap();
        countDownSeconds = splashInfo != null && splashInfo.second > 0 ? splashInfo.second : DEFAULT_COUNT_DOWN_SECONDS;
        // Created during onCreate on the main thread, so countdown ticks run on the main looper
        // and can update countDownView.
        handler = new Handler();
    }

    private void bindClickListeners() {
        // Without cached splash info the skip label stays hidden, but the countdown still runs and
        // still sets its text.
        countDownView.setVisibility(splashInfo == null ? View.GONE : View.VISIBLE);
        countDownView.setOnClickListener(this);
        portionImage.setOnClickListener(this);
        // The whole root is clickable so that a tap anywhere on a full-screen splash follows its
        // link in handleSplashLink.
        findViewById(R.id.root).setOnClickListener(this);
    }

    private void loadSplashInfoAndBitmap() {
        splashInfo = SplashManager.getInstance().getCachedSplash();
        // The bitmap callback may arrive on a background thread, so showSplashBitmap is posted to
        // the main looper before it touches views or the window.
        SplashManager.getInstance().loadSplashBitmapAsync(new AsyncTaskCenter.ResultCallback<Bitmap>() {
            @Override
            public void onResult(final Bitmap bitmap) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showSplashBitmap(bitmap);
                    }
                });
            }
        });
    }

    /**
     * Runs only after consent or on ICC game builds. The handler is added before
     * requestAppSettingsConfig so that the reply cannot arrive before anything is listening for
     * it.
     */
    private void initAppAfterProtocol() {
        AppInitializer.getInstance().init(this);
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);
        AccountModule.getInstance().requestAppSettingsConfig();
    }

    /**
     * A null bitmap leaves the default layout unchanged. A PORTION_SCREEN splash is drawn inside
     * portionLayout next to the app logo; any other type becomes the window background.
     */
    private void showSplashBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        if (splashInfo != null && splashInfo.type == SplashInfo.SplashType.PORTION_SCREEN.getValue()) {
            portionLayout.setVisibility(View.VISIBLE);
            portionImage.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
            appLogoView.setImageDrawable(getResources().getDrawable(getSplashLogoRes()));
            return;
        }
        portionLayout.setVisibility(View.GONE);
        getWindow().setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
        // Stored only in the full-screen case, because that is the bitmap onDestroy recycles.
        splashBitmap = bitmap;
    }

    /**
     * Makes the status bar transparent on KitKat and later so the splash image shows under it.
     */
    private void setupStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarColor(getResources().getColor(R.color.transparent));
        }
    }

    /**
     * Shows the consent dialog on first launch; nothing after it runs until the user taps one of
     * its two buttons.
     */
    private void showProtocolDialog() {
        final Dialog dialog = new Dialog(this, ThemeUtils.getDialogTheme());
        // Both flags are off, so tapping outside and pressing back do nothing. Only the agree and
        // disagree buttons can close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        final View dialogView = View.inflate(this, R.layout.dialog_agreement, null);
        final TextView userProtocolView = (TextView) dialogView.findViewById(R.id.tv_content);
        final TextView disagreeView = (TextView) dialogView.findViewById(R.id.tv_disagree);
        final TextView agreeView = (TextView) dialogView.findViewById(R.id.tv_agree);

        final int linkColor = Color.parseColor("#23C7F0");
        // Each span range gets the colour and a click handler that opens the matching protocol
        // page in HlxProtocolDetailActivity. Three of the ranges point to the same page.
        SpannableBuilder.create(userProtocolView, Html.fromHtml(getProtocolText())).addColorSpan(SPAN_USER_PROTOCOL_START, SPAN_USER_PROTOCOL_END, linkColor)
                .addColorSpan(SPAN_PRIVACY_START, SPAN_PRIVACY_END, linkColor).addColorSpan(SPAN_GUIDE_START, SPAN_GUIDE_END, linkColor)
                .addColorSpan(SPAN_SDK_START, SPAN_SDK_END, linkColor)
                .addColorSpan(SPAN_GUIDE2_START, SPAN_GUIDE2_END, linkColor)
                .addClickSpan(SPAN_USER_PROTOCOL_START, SPAN_USER_PROTOCOL_END, new ProtocolLinkClickListener(this,
                        "https://www.starbox.example/protocol/protocol_users.html"))
                .addClickSpan(SPAN_PRIVACY_START, SPAN_PRIVACY_END, new ProtocolLinkClickListener(this,
                        "https://www.starbox.example/protocol/protection_guidelines.html"))
                .addClickSpan(SPAN_GUIDE_START, SPAN_GUIDE_END, new ProtocolLinkClickListener(this,
                        "https://www.starbox.example/protocol/protection_guidelines.html"))
                .addClickSpan(SPAN_SDK_START, SPAN_SDK_END, new ProtocolLinkClickListener(this,
                        "https://www.starbox.example/protocol/sdk_catalog.html"))
                .addClickSpan(SPAN_GUIDE2_START, SPAN_GUIDE2_END, new ProtocolLinkClickListener(this,
                        "https://www.starbox.example/protocol/protection_guidelines.html")).apply();

        // In night mode, backgrounds and text colours are replaced after the spans are built; the
        // link colour set by the spans stays the same.
        if (ThemeUtils.isNightMode()) {
            dialogView.setBackgroundResource(R.drawable.bg_dialog_confirm_night);
            userProtocolView.setTextColor(getResources().getColor(R.color.user_protocol_night));
            agreeView.setTextColor(getResources().getColor(R.color.text_color_green_night));
            disagreeView.setTextColor(getResources().getColor(R.color.text_color_tertiary_new_night));
            dialogView.findViewById(R.id.tv_title).setBackgroundColor(getResources().getColor(R.color.text_primary_new_night));
            dialogView.findViewById(R.id.divider).setBackgroundColor(getResources().getColor(R.color.bg_dialog_divider_new_night));
            dialogView.findViewById(R.id.divider2).setBackgroundColor(getResources().getColor(R.color.bg_dialog_divider_new_night));
        }
        dialog.setContentView(dialogView);

        // The dialog is a fixed 270 by 480 dp, converted to pixels, regardless of screen size.
        final int dialogWidth = DisplayUtils.dipToPx(270);
        final int dialogHeight = DisplayUtils.dipToPx(480);
        dialog.getWindow().setLayout(dialogWidth, dialogHeight);
        dialog.show();

        disagreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disagreeing kills the app process at once, so the app cannot be used without
                // consent.
                android.os.Process.killProcess(android.os.Process.myPid());
                dialog.dismiss();
            }
        });

        agreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves consent in both AppSettings and ConfigPref before starting app setup.
                // isPrivacyAgreed then returns true, which turns on click handling and link jumps.
                dialog.dismiss();
                AppSettings.getInstance().setPrivacyAgreed(true);
                ConfigPref.getInstance().putBoolean("IS_LOOK_UP_PRIVACY_POLICY", true);
                initAppAfterProtocol();
            }
        });
    }

    /**
     * ICC game builds skip the dialog; other builds show it until consent is stored.
     */
    private void checkProtocolThenInit() {
        if (Navigator.isIccGameBuild()) {
            initAppAfterProtocol();
            return;
        }
        if (AppSettings.getInstance().isPrivacyAgreed()) {
            initAppAfterProtocol();
            return;
        }
        showProtocolDialog();
    }

  @SuppressWarnings("WeakerAccess")
  protected int getSplashLogoRes() {
    return R.drawable.icon_three_floor_splash_logo;
  }

    private void handleSplashLink(SplashInfo info) {
        // Does nothing without a link or without consent. Once it gets past this check it removes
        // every pending countdown tick from handler, so the countdown can no longer call goToHome.
        if (info == null || CollectionUtils.isEmptyString(info.protocolUrl) || !AppSettings.getInstance().isPrivacyAgreed()) {
            return;
        }
        try {
            URI uri = new URI(info.protocolUrl);
            handler.removeCallbacksAndMessages(null);
            String authority = uri.getAuthority();
            // The URI authority chooses the target, and the first query pair supplies the id or
            // link. For example, authority "topic" with the query "a=12&b=1" gives topicId 12, and
            // jump is true because the second value is 1. A URI with no query makes getRawQuery
            // return null, so the split throws and the catch below logs it.
            String[] pairs = uri.getRawQuery().split("&");
            String[] idPair = pairs[0].split("=");
            String value = idPair[1];
            if ("game".equals(authority)) {
                long gameId = Long.parseLong(URLDecoder.decode(value));
                leaveSplash();
                Navigator.openResourceActivity(this, ResourceActivityParameter.ResourceActivityParameterBuilder.create()
                        .setGameId(gameId).setTongjiPage("gdetail_splash").setDownloadStatisticPage("page_splash").build());
                SplashManager.getInstance().reportStatistics(info.id, false);
                return;
            }
            if ("news".equals(authority)) {
                long newsId = Long.parseLong(URLDecoder.decode(value));
                leaveSplash();
                Navigator.openNewsDetail(this, NewsDetailParameter.NewsDetailParameterBuilder.create().setNewsId(newsId)
                        .setDownloadStatisticPage("page_news_detail").setDownloadStatisticPagepath("启动页推荐").build());
                SplashManager.getInstance().reportStatistics(info.id, false);
                return;
            }
            if ("topic".equals(authority)) {
                long topicId = Long.parseLong(URLDecoder.decode(value));
                // Jump is true only when a second pair exists and its decoded value parses to
                // exactly 1; a missing pair gives false.
                boolean jump = !(pairs.length < 2 || 1 != Integer.parseInt(URLDecoder.decode(pairs[1].split("=")[1])));
                leaveSplash();
                Navigator.openTopicDetail(this, topicId, jump);
                SplashManager.getInstance().reportStatistics(info.id, false);
                return;
            }
            if ("link".equals(authority)) {
                String actualLink = URLDecoder.decode(value);
                leaveSplash();
                Navigator.openBrowser(this, actualLink, null);
                SplashManager.getInstance().reportStatistics(info.id, false);
                return;
            }
            if ("adv".equals(authority)) {
                String link = URLDecoder.decode(value);
                // The decoded link is opened through Navigator.openUrl, with a scheme added first
                // if it starts with "www".
                Navigator.openUrl(this, ensureHttpScheme(link));
                SplashManager.getInstance().reportStatistics(info.id, false);
            }
        } catch (URISyntaxException e) {
            Logger.error(TAG, "URISyntaxException error " + e);
        } catch (Exception e) {
            Logger.error(TAG, "have a transform error " + e);
        }
    }

  @Override
  public void onAdError(@NonNull String msg) {
    Logger.debug("[SplashAds]", msg);
  }

  @Override
  public void onAdInfo(@NonNull String msg) {
    onAdError("goToMainActivity source:" + msg);
    if (yfanHelper != null) {
      yfanHelper.cancelTimeout();
    }
    if (csjHelper != null) {
      csjHelper.cancelTimeout();
    }
    goToHome();
  }

  protected boolean finishIfNotAllowed() {
    // If any other app activity is alive, the app is already running, so the splash closes at once
    // and none of the setup runs.
    if (!BaseActivity.noActivityAlive()) {
      finish();
      exitRequested = true;
      return true;
    }
    return false;
  }

  protected void goToHome() {
    // The same check as finishIfNotAllowed, done again at exit time; in that case the splash only
    // finishes and HomeActivity is not started.
    if (!BaseActivity.noActivityAlive()) {
      finish();
      return;
    }
    if (redirected) {
        Logger.warn("FloorSplashActivity","redirect call twice");
      return;
    }
    redirected = true;
    Logger.info(this, "app splash exit....");
    Intent intent = new Intent();
    intent.putExtra("currentIdx", 0);
    // Passes the third-party command extra and the launch data URI from the latest intent to
    // HomeActivity; onNewIntent keeps getIntent current.
    if (getIntent() != null) {
      String launchUri = getIntent().getStringExtra("third_party_command_uri");
      if (launchUri != null) {
        intent.putExtra("third_party_command_uri", launchUri);
      }
      Uri uri = getIntent().getData();
      intent.setData(uri);
    }
    intent.setClass(this, HomeActivity.class);
    startActivity(intent);
    finish();
  }

  @Override
  public void onClick(@NonNull View v) {
    // Every tap is ignored until consent is given, which also blocks links and skipping while the
    // dialog is up.
    if (!AppSettings.getInstance().isPrivacyAgreed()) {
      return;
    }
    int viewId = v.getId();
    if (viewId == R.id.root || viewId == R.id.iv_portion_splash) {
      handleSplashLink(splashInfo);
    } else if (viewId == R.id.tv_count_down) {
      // The skip label goes home and reports the splash id with true; the link branches in
      // handleSplashLink report it with false.
      goToHome();
      if (splashInfo != null) {
        SplashManager.getInstance().reportStatistics(splashInfo.id, true);
      }
    }
  }

  @Override
    protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
        activity = this;
        Uri uri = getIntent() == null ? null : getIntent().getData();
        if (finishIfNotAllowed()) {
            UmLinkManager.getInstance().onRestartLink(uri);
            return;
        }
        // The trace section opens only in debug builds on API 18 and later. The finally block
        // closes it under the same condition, including on the early returns inside try.
        if (AppContext.getInstance().isDebug() && DeviceUtils.isJellyBeanMR2OrAbove()) {
            Trace.beginSection("FloorSplashActivity-onCreate");
        }
        try {
            Logger.info(this, "app splash enter....");
            setContentView(R.layout.activity_bbs_start);
            // Checks one bit of the launch intent's flags. If it is set and other activities
            // exist, the splash stops here without doing any setup.
            boolean broughtToFront = (getIntent().getFlags() & 0x400000) != 0;
            if (broughtToFront && !BaseActivity.noActivityAlive()) {
                finish();
                return;
            }
            getWindow().setFormat(PixelFormat.TRANSLUCENT);
            if (DeviceUtils.isPieOrAbove()) {
                // On Android P and later, lets the window draw into the display cutout so the
                // splash image covers the whole screen.
                getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            initSplash();
        } finally {
            if (AppContext.getInstance().isDebug() && DeviceUtils.isJellyBeanMR2OrAbove()) {
                Trace.endSection();
            }
        }
    }

  @Override
  protected void onDestroy() {
    super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (splashBitmap != null) {
            splashBitmap.recycle();
            splashBitmap = null;
        }
    if (yfanHelper != null) {
      yfanHelper.destroy();
    }
    if (csjHelper != null) {
      csjHelper.destroy();
    }
    EventNotifyCenter.remove(callbackHandler);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        return true;
      case KeyEvent.KEYCODE_HOME:
        return true;
      default:
        return super.onKeyDown(keyCode, event);
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Replaces the stored intent so goToHome forwards the newest data and extras.
    setIntent(intent);
  }

  @Override
  protected void onPause() {
    super.onPause();
        if (yfanHelper != null) {
            yfanHelper.onPause();
        }
        if (csjHelper != null) {
            csjHelper.onPause();
        }
  }

  @Override
  protected void onResume() {
    super.onResume();
        // LinkedME is put in immediate mode only after consent exists; before that, the call is
        // skipped on every resume.
        if (AppSettings.getInstance().isPrivacyAgreed()) {
            LinkedME.getInstance().setImmediate(true);
        }
        if (yfanHelper != null) {
            yfanHelper.onResume();
        }
        if (csjHelper != null) {
            csjHelper.onResume();
        }
  }

  @Override
  protected void onStop() {
    super.onStop();
        if (yfanHelper != null) {
            yfanHelper.onStop();
        }
        if (csjHelper != null) {
            csjHelper.onStop();
        }
  }


  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // From KitKat on, each time focus returns it reapplies sticky immersive fullscreen with layout
    // under the system bars.
    if (hasFocus && DeviceUtils.isKitKatOrAbove()){
      getWindow().getDecorView().setSystemUiVisibility(
          View.SYSTEM_UI_FLAG_LAYOUT_STABLE
              | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
              | View.SYSTEM_UI_FLAG_FULLSCREEN
              | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
  }

  @Override
  public Activity getActivity() {
    return activity;
  }

  @Override
  public FrameLayout getAdContainer() {
    return (FrameLayout) findViewById(R.id.fl_yfan_splash_container);
  }

    /**
     * Drives one CSJ splash ad for an AdHost, from SDK init through load, render and show to
     * close. Every exit goes through finishSplash, so the host is called once at most. A
     * 3.5-second main-looper timer runs in parallel and is cancelled as soon as the ad view is
     * attached or exposed.
     */
    public static class CsjSplashHelper {
        /**
         * Used both as the fallback timer delay and as the load timeout passed to loadSplashAd.
         */
        private static final int TIMEOUT_MS = 3500;
        private CSJSplashAd splashAd;
        private TTAdNative.CSJSplashAdListener loadListener;
        private CSJSplashAd.SplashAdListener adListener;
        private Handler timeoutHandler;
        private boolean adClicked = false;
        private boolean paused = false;
        private boolean stopped = false;
        private boolean adShown = false;
        private boolean finished = false;
        // 页面不在前台时广告被关闭，等回到前台再进入首页
        private boolean closedWhilePaused = false;
        private final Runnable timeoutTask = () -> onTimeout();
        private AdHost host;

        CsjSplashHelper(AdHost host) {
            this.host = host;
        }

        /**
         * The finished flag makes this run only once: the first failure, close or timeout calls
         * host.onAdInfo, and every later path stops here.
         */
        private void finishSplash(String source) {
            if (finished) {
                return;
            }
            finished = true;
            cancelTimeout();
            host.onAdInfo(source);
        }

        /**
         * Built fresh for each load. The load listener leads to showSplash on render success; the
         * ad listener, attached in showSplash, handles click, close and exposure.
         */
        private void createListeners() {
            loadListener = new TTAdNative.CSJSplashAdListener() {
                @Override
                public void onSplashLoadFail(CSJAdError error) {
                    int code = error == null ? -1 : error.getCode();
                    String msg = error == null ? "" : error.getMsg();
                    host.onAdError("穿山甲开屏加载失败 code=" + code + " msg=" + msg);
                    finishSplash("csj-load-fail");
                }

                @Override
                public void onSplashLoadSuccess(CSJSplashAd ad) {
                    host.onAdError("穿山甲开屏加载成功");
                }

                @Override
                public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                    int code = error == null ? -1 : error.getCode();
                    String msg = error == null ? "" : error.getMsg();
                    host.onAdError("穿山甲开屏渲染失败 code=" + code + " msg=" + msg);
                    finishSplash("csj-render-fail");
                }

                @Override
                public void onSplashRenderSuccess(CSJSplashAd ad) {
                    host.onAdError("穿山甲开屏渲染成功");
                    // A render that arrives after a timeout or failure already finished the flow
                    // is not shown.
                    if (finished) {
                        return;
                    }
                    showSplash(ad);
                }
            };
            adListener = new CSJSplashAd.SplashAdListener() {
                @Override
                public void onSplashAdClick(CSJSplashAd ad) {
                    host.onAdError("穿山甲开屏点击");
                    adClicked = true;
                }

                @Override
                public void onSplashAdClose(CSJSplashAd ad, int closeType) {
                    // The close types only choose which message is logged; every type then goes
                    // through the same exit logic.
                    if (closeType == 1) {
                        host.onAdError("穿山甲开屏点击跳过");
                    } else if (closeType == 2) {
                        host.onAdError("穿山甲开屏倒计时结束");
                    } else if (closeType == 3) {
                        host.onAdError("穿山甲开屏点击跳转");
                    } else if (closeType == 4) {
                        host.onAdError("穿山甲开屏视频播放完成");
                    }
                    // A close while the user is in another screen (for example after tapping the
                    // ad) is deferred; onResume sees closedWhilePaused and finishes.
                    if (paused) {
                        closedWhilePaused = true;
                        return;
                    }
                    finishSplash("csj-close");
                }

                @Override
                public void onSplashAdShow(CSJSplashAd ad) {
                    host.onAdError("穿山甲开屏曝光");
                    // Exposure marks the ad as shown and stops the fallback timer, so only a close
                    // or onResume can end the flow from now on.
                    adShown = true;
                    cancelTimeout();
                }
            };
        }

        private void onTimeout() {
            // Acts only if nothing was shown and the flow is still open. When the user tapped the
            // ad and left, the timeout is skipped and onResume later ends the flow on return.
            if (!adShown && !finished) {
                if (adClicked && paused) {
                    host.onAdError("穿山甲开屏超时，用户已离开");
                    return;
                }
                finishSplash("csj-timeout");
            }
        }

        private void loadAd(String codeId) {
            // Also reached from the SDK init callback, which can arrive after a timeout has
            // already finished the flow.
            if (finished) {
                return;
            }
            Activity activity = host.getActivity();
            if (activity != null && !activity.isFinishing()) {
                // Asks for an ad sized to the full screen in pixels; a finishing activity or a
                // missing native loader ends the flow at once.
                AdSlot slot = new AdSlot.Builder().setCodeId(codeId)
                        .setImageAcceptedSize(DisplayUtils.getScreenWidth(activity), DisplayUtils.getScreenHeight(activity))
                        .build();
                TTAdNative adNative = CsjAdManager.getAdManager().createAdNative(activity);
                createListeners();
                host.onAdError("穿山甲开屏请求中 " + codeId);
                if (adNative != null) {
                    adNative.loadSplashAd(slot, loadListener, TIMEOUT_MS);
                } else {
                    finishSplash("csj-loader-null");
                }
                return;
            }
            finishSplash("csj-activity-null");
        }

        /**
         * A View can have only one parent, and adding it to a second one throws, so the splash
         * view is first removed from any earlier parent.
         */
        private void removeFromParent(View view) {
            if (view != null) {
                ViewParent parent = view.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(view);
                }
            }
        }

        private void showSplash(CSJSplashAd ad) {
            Activity activity = host.getActivity();
            FrameLayout container = host.getAdContainer();
            // Needs a live activity, a container and an ad; any one missing ends the flow with
            // "csj-show-null".
            if (activity != null && !activity.isFinishing() && container != null && ad != null) {
                splashAd = ad;
                ad.setSplashAdListener(adListener);
                View splashView = ad.getSplashView();
                removeFromParent(splashView);
                container.removeAllViews();
                // -1 for both sizes is MATCH_PARENT, so the ad fills the container after any
                // earlier content is removed.
                container.addView(splashView, new FrameLayout.LayoutParams(-1, -1));
                adShown = true;
                cancelTimeout();
                return;
            }
            finishSplash("csj-show-null");
        }

        /**
         * Drops every pending callback and the handler. Calling it again is harmless because the
         * handler is then null.
         */
        public void cancelTimeout() {
            if (timeoutHandler != null) {
                timeoutHandler.removeCallbacksAndMessages(null);
                timeoutHandler = null;
            }
        }

        public void destroy() {
            cancelTimeout();
            // Only the ad's mediation manager is destroyed; the reference is then cleared so a
            // second destroy does nothing.
            if (splashAd != null && splashAd.getMediationManager() != null) {
                splashAd.getMediationManager().destroy();
            }
            splashAd = null;
        }

        /**
         * Starts the fallback timer before anything else, so the host is reached even if init or
         * load never calls back. Assumes the host activity is not null when the SDK still needs
         * initialising.
         */
        public void load(String codeId) {
            Activity activity = host.getActivity();
            timeoutHandler = new Handler(Looper.getMainLooper());
            timeoutHandler.postDelayed(timeoutTask, TIMEOUT_MS);
            // The first caller starts SDK init and loads when it succeeds. Later calls load only
            // if the SDK reports ready; otherwise the flow ends and the status is logged.
            if (!CsjAdManager.getInstance().isInitStarted()) {
                CsjAdManager.getInstance().init(activity.getApplication(), new TTAdSdk.Callback() {
                    @Override
                    public void fail(int code, String msg) {
                        host.onAdError("穿山甲初始化失败 code=" + code + " msg=" + msg);
                        finishSplash("csj-init-fail");
                    }

                    @Override
                    public void success() {
                        loadAd(codeId);
                    }
                });
                return;
            }
            if (CsjAdManager.getInstance().isReady()) {
                loadAd(codeId);
            } else {
                host.onAdError("穿山甲不可用 " + CsjAdManager.getInstance().getStatus());
                finishSplash("csj-not-ready");
            }
        }

        public void onPause() {
            paused = true;
            host.onAdError("穿山甲 onPause clicked：" + adClicked);
        }

        public void onResume() {
            // Finishes when a close was deferred or when the user tapped the ad, left and came
            // back (paused and stopped). After a short pause without stop, or without a click, the
            // flags are reset and the ad keeps running.
            if (!closedWhilePaused && (!adClicked || !paused || !stopped)) {
                paused = false;
                stopped = false;
                return;
            }
            host.onAdError("穿山甲开屏返回，进入首页");
            finishSplash("csj-onResume");
        }

        public void onStop() {
            stopped = true;
            host.onAdError("穿山甲 onStop clicked：" + adClicked);
        }
    }

  /**
   * Drives one YFAdSplashAds splash ad for an AdHost with a 3-second timer. Ads load with loadOnly
   * and are shown by showAds only while adStatus is SUCCESS and the page is in the foreground.
   * Close, failure and timeout results call host.onAdInfo unless the page is paused, in which case
   * onResume decides on return.
   */
  public static class YfanSplashAdsChannelHelper {
    private static final int TIMEOUT_MS = 3000;
    private AdHost host;
    private boolean adClicked = false;
    private boolean stopped = false;
    private boolean paused = false;
    private YFAdSplashAds yfanSplashAds;
    /**
     * Moves DEFAULT, LOADING, SUCCESS, then SHOW, ending at CLOSE or FAIL. showAds acts only on
     * SUCCESS, and onResume exits on CLOSE or FAIL.
     */
    private AdStatus adStatus = AdStatus.DEFAULT;
    private Handler timeoutHandler;

    final private Runnable timeoutTask = () -> onTimeout();

    YfanSplashAdsChannelHelper(AdHost host) {
      this.host = host;
    }

    private void onTimeout() {
      // Logs the timeout and the current status. A paused page with a loaded ad is left for
      // onResume, a ready ad is shown, and otherwise the flow goes home.
      host.onAdError("handle is over " + (TIMEOUT_MS / 1000) + "s." + adStatus);
      if (paused && adStatus == AdStatus.SUCCESS) {
        //页面已离开且广告已加载，交给onResume处理
        return;
      }
      if (yfanSplashAds != null  && yfanSplashAds.findReadyAd()) {
        //广告已加载未被显示，显示广告
        showAds();
      } else {
        //广告没有加载完成走超时逻辑
              host.onAdInfo("timout");
      }
    }

      private void showAdsInLayout(Activity activity, FrameLayout adView) {
          if (yfanSplashAds != null) {
              yfanSplashAds.showAds(activity, adView);
          }
      }

      /**
       * Holds the helper through SoftValueHolder, and every callback first checks get() for null,
       * so a callback that finds no helper does nothing.
       */
      private static class YfanSplashListener extends SoftValueHolder<YfanSplashAdsChannelHelper> implements YFSplashListener {

          public YfanSplashListener(YfanSplashAdsChannelHelper yfanSplashAdsChannelHelper) {
              super(yfanSplashAdsChannelHelper);
          }

          @Override
          public void onAdSuccess() {
              //激活鸟广告加载成功
              if (get() != null) {
                  get().host.onAdError("onAdSuccess. 广告回调加载成功");
                  get().setAdStatus(AdStatus.SUCCESS);
                  get().showAds();
              }
          }

          @Override
          public void onAdFailed(YFAdError error) {
              //激活鸟广告加载失败
              if (get() != null) {
                  get().setAdStatus(AdStatus.FAIL);
                  get().onAdFailedHandle(error);
              }
          }

          @Override
          public void onAdExposure() {
              //激活鸟广告曝光成功
              if (get() != null) {
                  // The request id is read only for logging; an empty string is used when the ads
                  // object is gone.
                  String requestId = get().yfanSplashAds == null ? "" : get().yfanSplashAds.getRequestId();
                  get().host.onAdError("onAdExposure. 广告回调曝光成功-RequestId:" + requestId);
                  get().setAdStatus(AdStatus.SHOW);
                  get().cancelTimeout();
              }
          }

          @Override
          public void onAdRenderFailed() {
              //激活鸟广告渲染失败
              if (get() != null) {
                  get().setAdStatus(AdStatus.FAIL);
                  get().onAdRenderFailedHandle();
              }
          }

          @Override
          public void onAdClicked() {
              //激活鸟广告被点击。
              if (get() != null) {
                  get().host.onAdError("onAdClicked. 广告回调点击了");
                  get().adClicked = true;
              }
          }

          @Override
          public void onAdClosed() {
              //激活鸟广告被关闭
              if (get() != null) {
                  get().host.onAdError("onAdClosed. 广告回调关闭了");
                  get().setAdStatus(AdStatus.CLOSE);
                  get().onAdClosedHandle();
              }
          }
      }

      private enum AdStatus {
      DEFAULT, // 初始状态
      LOADING, // 加载中
      SUCCESS, // 加载成功
      SHOW, // 广告被显示
      CLOSE, // 加载成功, 广告被关闭
      FAIL, // 加载失败
    }

      /**
       * Refuses while paused so the ad does not render behind another screen; onResume calls this
       * again for a loaded ad.
       */
      private void showAds() {
          if (paused) {
              host.onAdError("showAds activity is left, return.");
              return;
          }
          if (adStatus != AdStatus.SUCCESS) {
              host.onAdError("showAds adStatus isn't success, adStatus: " + adStatus + ", return.");
              return;
          }
          host.onAdError("showAds adStatus:" + adStatus);
          Activity activity = host.getActivity();
          FrameLayout splashContainer = host.getAdContainer();
          if (yfanSplashAds != null && activity != null && splashContainer != null) {
              // Showing is posted to the container's queue so it runs after pending layout work.
              // Status changes to SHOW at once, so a second call does nothing.
              splashContainer.post(() -> showAdsInLayout(activity, splashContainer));
              setAdStatus(AdStatus.SHOW);
          }
      }

    private void setAdStatus(AdStatus newStatus) {
      adStatus = newStatus;
    }

    /**
     * With no activity the flow ends at once. Otherwise status becomes LOADING and a new
     * YFAdSplashAds is created with a listener bound to this helper.
     */
    private void loadAds(String slotId) {
      Activity activity = host.getActivity();
      if (activity == null) {
        host.onAdInfo("yfan-activity-null");
        return;
      }
        setAdStatus(AdStatus.LOADING);
      yfanSplashAds = new YFAdSplashAds(activity, new YfanSplashListener(this));
      host.onAdError("广告请求中"+slotId);
        // The ad height is the display height converted from pixels to dp before it is passed to
        // the SDK.
        int height = DisplayUtils.pxToDip(activity, DisplayUtils.getDisplayHeight());
      yfanSplashAds.setHeight(height);
      yfanSplashAds.loadOnly(slotId);
    }

    /**
     * adStatus is already CLOSE when this runs, so a close ignored while paused still leads home
     * in onResume.
     */
    private void onAdClosedHandle() {
      if (paused) {
        host.onAdError("onAdClosed. 广告被点击跳转到其它界面或按HOME键压入后台时，忽略此回调");
        return;
      }
          host.onAdInfo("adClose");
      }


      /**
       * Callers set FAIL first, so a failure ignored while paused is handled by onResume on
       * return.
       */
      private void onAdFailedHandle(YFAdError error) {
      if (paused) {
        host.onAdError("onAdFailed. 广告失败了，忽略此回调");
        return;
      }
      String code = error == null ? "" : error.code;
      String msg = error == null ? "" : error.msg;
      host.onAdError("onAdFailed 广告加载失败 code=" + code + " msg=" + msg);
          host.onAdInfo("onAdFailed");
      }

      private void onAdRenderFailedHandle() {
      if (paused) {
        host.onAdError("onAdFailed. 广告失败了，忽略此回调");
        return;
      }
          host.onAdInfo("onAdRenderFailed");
      }


    public void onPause() {
      paused = true;
      host.onAdError("onPause isClicked：" + adClicked);
    }

    public void onResume() {
      // Exits on a click-away round trip (clicked, paused and stopped) or a final CLOSE or FAIL
      // status. Otherwise flags are reset, and an ad that loaded in the background is shown now.
      if ((adClicked && paused && stopped) || adStatus == AdStatus.CLOSE || adStatus == AdStatus.FAIL) {
        host.onAdError("广告关闭");
          host.onAdInfo("onResume");
      } else {
        paused = false;
        stopped = false;
        if (adStatus == AdStatus.SUCCESS) {
          showAds();
        }
        return;
      }
    }

    public void onStop() {
      stopped = true;
      host.onAdError("onStop isClicked：" + adClicked);
    }

    /**
     * Stops the timer and releases the SDK object; the null check makes a repeat call harmless.
     */
    public void destroy() {
      cancelTimeout();
      if (yfanSplashAds != null) {
        yfanSplashAds.destroy();
        yfanSplashAds = null;
      }
    }

    public void cancelTimeout() {
      if (timeoutHandler != null) {
        timeoutHandler.removeCallbacksAndMessages(null);
        timeoutHandler = null;
      }
    }

    /**
     * The timer is posted before loading starts, so a load that never calls back still reaches
     * onTimeout after three seconds.
     */
    public void start(String slotId) {
      timeoutHandler = new Handler(Looper.getMainLooper());
      timeoutHandler.postDelayed(timeoutTask, TIMEOUT_MS);
      loadAds(slotId);
    }
  }

    /**
     * Keeps the activity only through a WeakReference, so the click spans do not hold it after it
     * is gone; a click after that does nothing.
     */
    private static class ProtocolLinkClickListener implements View.OnClickListener {

        private WeakReference<Activity> activityRef;
        private String url;

        @Override
        public void onClick(View v) {
            if (activityRef.get() == null) {
                return;
            }
            HlxProtocolDetailActivity.start(activityRef.get(), url);
        }

        private ProtocolLinkClickListener(Activity activity, String url) {
            activityRef = new WeakReference<>(activity);
            this.url = url;
        }
    }

    /**
     * HTML text for the consent dialog. Html.fromHtml turns each <br> into a line break, and the
     * SPAN_* offsets index into that converted text, so any change here means those constants must
     * be checked again.
     */
    private String getProtocolText() {
        return "我们非常重视您的个人信息安全。关于个人信息的收集和使用，在您使用我们app之前，恳请您认真充分阅读并理解《用户协议》和《隐私政策》，" +
                "点击“同意”后表示您接受我们的条款并开始使用我们的服务。以下为部分相关信息明示；因为弹窗限制；我们强烈建议您通过我们的《隐私政策》去获取更多相关的详细的内容；" +
                "来帮助您充分了解；以下是部分说明：<br><br>1.在您使用我们的服务时，我们可能会收集您的：设备号；日志信息；操作系统版本；唯一设备标识符；mac地址；登录IP地址；app服务的软件版本号；" +
                "移动应有列表；设备所在位置（WIFI接入点，网络质量数据和基站传感信息。）；设备环境；操作日志；服务日志。<br>2.设备信息；日志信息；操作日志，这类信息是提供服务的必要信息，" +
                "用于我们推送消息和安全风控。<br>3.设备存储：此项功能是您在缓存我们的视频或者下载游戏时，需要使用的。<br>4.软件安装列表；移动应用列表：此项功能是为了帮助整理您安装的应用或者游戏，" +
                "用于提示您更新版本。<br>5.位置信息：app内拥有距离展示功能，但我们在获取前会向您获取权限，您可以选择拒绝。<br>6.其他相关信息；并非我们收集，也可能会是第三方SDK采集；" +
                "为了保证一些服务我们需要接入一些第三方SDK来为您提供完整的服务；详情您可以参考此份《星辰盒和星辰盒3楼第三方SDK目录》来了解我们集成了那些第三方，" +
                "用于什么服务，以及第三方获取了那些信息。<br><br>更多关于个人信息的收集和使用的情况，您可以查看我们的《隐私政策》进行更详细和更充分的了解。";
    }
}
