/*
 * Shows a launch splash screen, either a cached ad image (full-window or partial-screen) or a
 * default background, then counts down and opens HomeActivity. onCreate reads the splash cache
 * once, which also clears it, picks the countdown length and wires the click listeners. onResume
 * starts a once-per-second countdown on mHandler that calls goHome when it reaches zero. Tapping
 * the image parses the splash's protocol URL and routes to a game, news, topic, link or web page
 * through AdNavigator, while the skip label goes home directly. The redirected flag stops goHome
 * from starting home twice, and onDestroy cancels pending ticks and recycles the full-window
 * bitmap.
 */
package com.welvavan.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavan.AdNavigator;
import com.welvavan.HTApplication;
import com.welvavan.bbs.BbsResources;
import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.framework.base.utils.StringUtils;
import com.welvavan.logger.Logger;
import com.welvavan.module.splash.SplashCache;
import com.welvavan.module.splash.SplashInfo;
import com.welvavan.ui.home.HomeActivity;
import com.microquation.linkedme.android.LinkedME;
import com.system.util.StatusBarTint;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.Locale;

public class BBSAppStart extends Activity {

    private static final String TAG = "BBSAppStart";

    /**
     * 无广告页默认的时长
     */
    private static final int DEFAULT_COUNT_DOWN = 3;
    private LinearLayout portionLayout;
    private ImageView portionImage;
    protected double displayRatio;
    private TextView countDownText;
    /**
     * Seconds left on the countdown. onCreate sets it from the splash's own duration or
     * DEFAULT_COUNT_DOWN, and each run of mCountDownTask decrements it.
     */
    private int countDownSeconds;
    /**
     * Set once goHome has started HomeActivity, so a later timer tick or skip click returns early
     * instead of opening home a second time.
     */
    protected boolean redirected = false;
    protected Intent intent;
    private Handler mHandler;
    /**
     * Held only when the cached image becomes the whole window background, so onDestroy can
     * recycle it. A partial-screen image is never stored here.
     */
    private Bitmap splashBitmap;
    private ImageView appLogoImage;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest launch intent.
        setIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If another activity of the app is already alive, as when the launcher icon is tapped
        // while the app runs, the splash finishes at once and shows nothing.
        if (!BaseActivity.noActivityAlive()) {
            finish();
            return;
        }

        Logger.info(this, "app splash enter....");
        setContentView(BbsResources.layout.activity_bbs_start);
        initViews();

        // Must run after initViews because it fills portionLayout, portionImage and appLogoImage.
        // It returns null when there is no cached bitmap, and later code treats that as no ad.
        final SplashInfo splashInfo = loadSplashCache();

        // For example, a splash with second 5 counts from 5, while a missing splash or a second of
        // 0 or -2 falls back to 3.
        countDownSeconds = (splashInfo == null || splashInfo.second <= 0) ? DEFAULT_COUNT_DOWN : splashInfo.second;
        intent = getIntent();
        mHandler = new Handler();

        // Without an ad, the skip label stays hidden, so the default screen cannot be skipped and
        // only times out.
        countDownText.setVisibility(splashInfo == null ? View.GONE : View.VISIBLE);
        countDownText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome();
                if (splashInfo != null) {
                    // Skip clicks are reported with true, and content clicks in handleSplashClick
                    // with false.
                    SplashCache.getInstance().reportSplashClick(splashInfo.id, true);
                }
            }
        });
        View.OnClickListener splashClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // The root view and the image share one handler. handleSplashClick ignores the tap
                // when there is no splash or protocol URL.
                if (id == BbsResources.id.root || id == BbsResources.id.iv_portion_splash) {
                    handleSplashClick(splashInfo);
                }
            }
        };
        portionImage.setOnClickListener(splashClickListener);
        findViewById(BbsResources.id.root).setOnClickListener(splashClickListener);

        getIntent().getIntExtra("rootFlag", 1);

        applyStatusBarTint();
    }

    private void initViews() {
        portionLayout = (LinearLayout) findViewById(BbsResources.id.ll_portion_splash);
        portionImage = (ImageView) findViewById(BbsResources.id.iv_portion_splash);
        appLogoImage = (ImageView) findViewById(BbsResources.id.iv_splash_app_logo);
        countDownText = (TextView) findViewById(BbsResources.id.count_down);
    }

    private void handleSplashClick(final SplashInfo splashInfo) {
        if (splashInfo != null && !StringUtils.isEmpty(splashInfo.protocolUrl)) {
            try {
                URI uri = new URI(splashInfo.protocolUrl);
                if (uri != null) {
                    // Pending ticks are dropped before routing so the timer cannot open home
                    // mid-navigation. onResume posts the countdown again if the user comes back.
                    mHandler.removeCallbacksAndMessages(null);
                    String authority = uri.getAuthority();
                    String query = uri.getRawQuery();
                    String[] split = query.split("&");
                    String uid = split[0].split("=")[1];

                    // The game, news and topic routes read uid as a numeric id and finish the
                    // splash before opening the target.
                    if ("game".equals(authority)) {
                        long appId = Long.parseLong(URLDecoder.decode(uid));
                        finishSplash();
                        AdNavigator.openGame(this, appId);
                        SplashCache.getInstance().reportSplashClick(splashInfo.id, false);
                        return;
                    }

                    if ("news".equals(authority)) {
                        long appId = Long.parseLong(URLDecoder.decode(uid));
                        finishSplash();
                        AdNavigator.openNews(this, appId);
                        SplashCache.getInstance().reportSplashClick(splashInfo.id, false);
                        return;
                    }

                    if ("topic".equals(authority)) {
                        long appId = Long.parseLong(URLDecoder.decode(uid));
                        boolean isVideo = false;
                        // An optional second parameter equal to 1 marks a video, so
                        // "topic?id=7&video=1" opens topic 7 as video, and any other number, or no
                        // second parameter, does not.
                        if (split.length >= 2) {
                            int isVideoInt = Integer.parseInt(URLDecoder.decode(split[1].split("=")[1]));
                            if (1 == isVideoInt) {
                                isVideo = true;
                            } else {
                                isVideo = false;
                            }

                        }
                        finishSplash();
                        AdNavigator.openTopic(this, appId, isVideo);
                        SplashCache.getInstance().reportSplashClick(splashInfo.id, false);
                        return;
                    }
                    if ("link".equals(authority)) {
                        String urlLink = URLDecoder.decode(uid);// 获取链接
                        finishSplash();
                        AdNavigator.openLink(this, urlLink, null);
                        SplashCache.getInstance().reportSplashClick(splashInfo.id, false);
                        return;
                    }
                    if ("adv".equals(authority)) {
                        String urlLink = URLDecoder.decode(uid);// 获取链接
                        AdNavigator.openUrl(this, normalizeUrl(urlLink));
                        SplashCache.getInstance().reportSplashClick(splashInfo.id, false);
                        return;
                    }
                }
            } catch (URISyntaxException e) {
                Logger.error(TAG, "URISyntaxException error " + e);
            } catch (Exception e) {
                Logger.error(TAG, "have a transform error " + e);
            }
        }
    }

    private void finishSplash() {
        // Opens the home page first when it is not running, so leaving the target screen lands on
        // home rather than outside the app.
        if (!HTApplication.isHomeRunning()) {
            AdNavigator.openHomePage(BBSAppStart.this);
        }
        BBSAppStart.this.finish();
    }

    private String normalizeUrl(@NonNull String url) {
        Preconditions.checkNotNull(url);
        if (url.startsWith("www")) {
            return "http://" + url;
        }
        return url;
    }

    @Override
    protected void onResume() {
        super.onResume();
        LinkedME.amD().fd(true);
        // The countdown starts on every resume, and its first tick runs immediately.
        startCountDown();
    }

    private void applyStatusBarTint() {
        // Tinting needs API 19 (KitKat) or higher. On older devices the status bar is left as is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarTint tintManager = new StatusBarTint(this);
            // enable status bar tint
            tintManager.setStatusBarTintEnabled(true);
            // set a custom tint color for status bar
            tintManager.setStatusBarColor(getResources().getColor(BbsResources.color.transparent));
        }
    }

    protected void goHome() {
        // This is the same guard as in onCreate. If another activity appeared meanwhile, the
        // splash just closes without opening a new home.
        if (!BaseActivity.noActivityAlive()) {
            finish();
            return;
        }

        if (redirected) {
            Logger.warn(TAG, "redirect call twice");
            return;
        }

        redirected = true;

        Logger.info(this, "app splash exit....");

        Intent intent = new Intent();
        intent.putExtra("currentIdx", 0);
        intent.setClass(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    private void startCountDown() {
        // The first tick runs synchronously, so the label shows the full count before any delay.
        mCountDownTask.run();

    }

    private Runnable mCountDownTask = new Runnable() {
        @Override
        public void run() {
            // The post-decrement shows the value before the decrement. Starting from 3, ticks at 0
            // s and 1 s show 3 and 2. At 2 s the label shows 1, the counter reaches 0 and goHome
            // runs.
            countDownText.setText(String.format(Locale.getDefault(), getString(BbsResources.string.skip_count_down),
                    countDownSeconds--));
            if (countDownSeconds <= 0) {
                goHome();
                return;
            }
            mHandler.postDelayed(mCountDownTask, 1000);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Stops queued ticks so goHome cannot run on a destroyed activity.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (splashBitmap != null) {
            // Only the full-window bitmap is recycled. The partial-screen image is left to its
            // BitmapDrawable.
            splashBitmap.recycle();
            splashBitmap = null;
        }
    }

    private SplashInfo loadSplashCache() {
        SplashInfo splashInfo = SplashCache.getInstance().getCachedSplash();
        Bitmap bitmap = SplashCache.getInstance().getCachedBitmap();
        if (bitmap != null) {
            // A partial-screen splash shows the image in portionLayout above the app logo. Any
            // other type paints the bitmap as the whole window background.
            if (splashInfo != null && splashInfo.type == SplashInfo.SplashType.PORTION_SCREEN.getValue()) {
                portionLayout.setVisibility(View.VISIBLE);
                portionImage.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
                appLogoImage.setImageDrawable(getResources().getDrawable(getSplashLogoRes()));
            } else {
                portionLayout.setVisibility(View.GONE);
                getWindow().setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                splashBitmap = bitmap;
            }
        } else {
            // With no bitmap, the info is dropped even if it was cached. That hides the skip
            // label, disables click routing and uses the default duration.
            splashInfo = null;
            getWindow().setBackgroundDrawable(getResources().getDrawable(getDefaultSplashImage()));

        }
        // The cache is cleared after every read, so each cached splash is shown at most once.
        SplashCache.getInstance().clearCache();
        return splashInfo;
    }

    /**
     * 没有闪屏时的图片
     */
    protected int getDefaultSplashImage() {
        // Protected so subclasses can supply their own default splash drawable.
        return BbsResources.drawable.img_app_start;
    }

    /**
     * 部分闪屏的logo
     */
    protected int getSplashLogoRes() {
        // Protected so subclasses can supply their own logo for partial-screen splashes.
        return BbsResources.drawable.icon_three_floor_splash_logo;
    }

}
