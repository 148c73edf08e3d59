/*
 * Runs the app's main screen: a four-page ViewPager whose pages line up with a bottom bar of four
 * tabs, plus a separate run button, all styled either from a downloaded theme or from default
 * attributes. selectTab is the one place that records the chosen tab, clears per-tab badges and
 * refreshes tab images, and it is reached from tab clicks, page swipes, incoming intents and a
 * broadcast. Server replies arrive as EventNotifyCenter events on a CallbackReceiver, which
 * forwards them to private handlers here. Broadcast receivers registered in onCreate and removed
 * in onDestroy drive logout, badge counts, profile refresh and theme reset. A delayed Handler
 * staggers startup work and runs a repeating timer that marks the forum page for refresh, while
 * launch intents can route on to message, detail or parallel-game screens.
 */
package com.welvavan.ui.home;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavan.ActivityLauncher;
import com.welvavan.AppSettings;
import com.welvavan.HTApplication;
import com.welvavan.StoragePaths;
import com.welvavan.bbs.R;
import com.welvavan.controller.DownloadController;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.data.OpenNotifyGuide;
import com.welvavan.data.UpdateInfo;
import com.welvavan.data.UserSessionManager;
import com.welvavan.data.message.MsgCounts;
import com.welvavan.data.other.LockScreenUpdateCheck;
import com.welvavan.data.theme.HlxTheme;
import com.welvavan.data.theme.TabTheme;
import com.welvavan.data.theme.ThemeInfo;
import com.welvavan.db.ResDbHelper;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.FrameworkConfig;
import com.welvavan.framework.base.async.AsyncTaskCenter;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PipelineView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.AndroidApkPackage;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.utils.VersionUtils;
import com.welvavan.framework.base.widget.pager.PagerFragment;
import com.welvavan.framework.base.widget.pager.PagerSelectedAdapter;
import com.welvavan.hwpush.NotifyDetailActivity;
import com.welvavan.http.base.HttpResponse;
import com.welvavan.http.base.RequestDelegate;
import com.welvavan.http.loginAndRegister.SessionCheckRequest;
import com.welvavan.http.other.VersionCheckRequest;
import com.welvavan.image.core.common.util.ImageFileUtils;
import com.welvavan.logger.Logger;
import com.welvavan.module.EventCodes;
import com.welvavan.module.GameInfo;
import com.welvavan.module.ResDbInfo;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.account.AccountModule;
import com.welvavan.module.game.ParallelGameInfo;
import com.welvavan.module.home.ConfigInfo;
import com.welvavan.module.home.HomeResourceModule;
import com.welvavan.module.home.ResourceInfo;
import com.welvavan.module.home.SpecialModuleRequests;
import com.welvavan.module.parallel.ParallelAppInfo;
import com.welvavan.module.parallel.ParallelAppManager;
import com.welvavan.module.profile.ProfileManager;
import com.welvavan.module.topic.BbsTopic;
import com.welvavan.pref.ConfigPrefs;
import com.welvavan.pref.PrefConstants;
import com.welvavan.resource.ResourcePool;
import com.welvavan.resource.ResourceState;
import com.welvavan.resource.VersionListener;
import com.welvavan.resource.VersionResourceRequest;
import com.welvavan.service.GaodeLocationHelper;
import com.welvavan.service.PushServiceStarter;
import com.welvavan.service.ServiceHelper;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.BBSAppStart;
import com.welvavan.ui.base.BaseFragment;
import com.welvavan.ui.base.HTBaseThemeActivity;
import com.welvavan.ui.game.ResourceIccFragment;
import com.welvavan.ui.parallel.ParallelGameLauncherActivity;
import com.welvavan.ui.parallel.ParallelGameMgrActivity;
import com.welvavan.ui.parallel.PluginLoadingActivity;
import com.welvavan.utils.AppHintHolder;
import com.welvavan.utils.DraftPrefs;
import com.welvavan.utils.MiuiUtils;
import com.welvavan.utils.SettingsManager;
import com.welvavan.utils.ThemeDressUp;
import com.welvavan.utils.UtilsDownloadFile;
import com.welvavan.version.VersionDialog;
import com.welvavan.version.VersionInfo;
import com.welvavan.version.VersionModule;
import com.welvavan.widget.Constants;
import com.welvavan.widget.HlxTouchImagView;
import com.welvavan.widget.InterceptViewPager;
import com.welvavan.widget.dialog.standard.ThreeChoiceDialog;
import com.simple.colorful.ThemeManager;
import com.simple.colorful.ThemeUtils;
import com.system.translate.manager.NetworkManager;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Implements OnLoginProcessListener so the activity itself receives the MiCommplatform login
 * result in finishLoginProcess.
 */
public class HomeActivity extends HTBaseThemeActivity implements OnLoginProcessListener {
	/**
	 * TAG also serves as the request tag for version info and async theme loads, so
	 * onVersionInfoReceived and onThemeReceived ignore replies that carry another caller's tag.
	 */
	public static final String TAG = "HomeActivity";
	/**
	 * Preference key in DownloadController: true, the default, shows the profile tab dot, and
	 * selectTab writes false once the profile tab is opened.
	 */
	public static final String STORAGE_HOT_DOT_KEY = "storage_hot_dot";

    /**
     * Intent extra read in onCreate and onNewIntent; when it is missing the value is 0, which is
     * TAB_SRC.
     */
    public static final String TAB_INDEX_KEY = "tab_index";
    private static final String KW_GAME_OPEN_KEY = "KW_GAME_OPEN";

    private static final String SELECTED_ID_KEY = "KEY_SELECTED_ID";
	/**
	 * Saved-state keys for the selected tab and the page-0 fragment choice, written in
	 * onSaveInstanceState and read back in onCreate.
	 */
	private static final String SELECTED_POS_KEY = "KEY_SELECTED_POS";
	private static final String RESOURCE_FRAGMENT_KEY = "KEY_RESOURCE_FRAGMENT";

	/**
	 * These positions are also ViewPager page indexes and indexes into bottomTabs, so they must
	 * stay 0 to 3 in the order initViews adds the tabs.
	 */
	public static final int TAB_SRC = 0;
    public static final int TAB_BBS = 1;
	public static final int TAB_DISCOVER = 2;
	public static final int TAB_PROFILE = 3;

    private static final int TAB_UNUSED_A = 2;
    private static final int TAB_UNUSED_B = 3;
    public static final int TAB_DISCOVER_ALT = 1;
    public static final int TAB_PROFILE_ALT = 2;

	private static final int RESOURCE_TAB_FLAG = 1;

	// 3 hours
	protected static long refreshIntervalMs = 1L * 3 * 60 * 60 * 1000;

	/**
	 * Run button image beside the tabs; under a custom theme it shows the last entry of the
	 * theme's tab list.
	 */
	HlxTouchImagView rootRunImage;
    protected BroadcastReceiver msgCountReceiver;
    protected TextView rootRunText;
    protected InterceptViewPager contentPager;

	PipelineView tabBgImage;
	protected HomeActivity homeActivity;

	/**
	 * Update check used by checkAppUpdate when the server config does not select the newer version
	 * path.
	 */
	protected VersionCheckRequest versionCheckTask = new VersionCheckRequest();
	/**
	 * Set each time delayedHandler message 2 fires and consumed by selectTab(TAB_BBS), which
	 * refreshes the forum once and then clears the flag.
	 */
	protected boolean needsRefresh = false;
	protected BroadcastReceiver setHomeIdxReceiver;
	protected BroadcastReceiver clearClassTipReceiver;
    private BroadcastReceiver kickUserReceiver;

    private MiAccountInfo miAccountInfo;

    /**
     * Theme drawn by applyCustomTheme and used by the touch listener; it stays null until a theme
     * loads, and those paths skip their work while it is null.
     */
    private HlxTheme theme;

	private ThemeResetReceiver themeResetReceiver;
    private ProfileRefreshReceiver profileRefreshReceiver;

	/**
	 * Ordered like the TAB_* constants and built once in initViews; every layout and selection
	 * loop indexes it with those values.
	 */
	private ArrayList<BottomTab> bottomTabs;
	/**
	 * Configs whose error placeholders are the default bar background and run-button drawables,
	 * shown when a theme image fails to load.
	 */
	private Config backgroundConfig, startCrackConfig;
	private Handler mainHandler;

	View splitTabsView;

	private View bottomTabLayout;
	private TextView bbsTipText;

    /**
     * Last "nextintent" extra seen by handleNextIntent, exposed through getNextIntent; no code
     * here clears it.
     */
    private String pendingNextIntent = null;

	/**
	 * Single record of the chosen tab; updateTabSelectionState and the theme image code read it to
	 * decide the checked state and the pressed images.
	 */
	private int selectedTab = TAB_SRC;
	/**
	 * Sizes in dp. With a height of 50 and an icon of 28, the themed badge offsets in
	 * layoutThemedTabMargins work out to 19, 9 and 25 dp.
	 */
	int tabIconHeight = 28;
	int tabIconWidth = 28;
	int bottomTabHeight = 50;
	int bottomTabPadding = 50;


	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        setOriginTracking(true);

        mainHandler = new Handler(Looper.getMainLooper());
        // Registers the CallbackReceiver, which holds the activity only weakly; onDestroy removes
        // it.
        EventNotifyCenter.add(EventCodes.class, eventHandler);

        homeActivity = this;
        initViews();
        applyThemeOrDefault();

        if (savedInstanceState == null) {
            // A fresh launch takes the tab from the intent, defaulting to TAB_SRC; a recreation
            // restores both the tab and the page-0 fragment choice.
            selectedTab = this.getIntent().getIntExtra(TAB_INDEX_KEY, 0);
        } else {
            selectedTab = savedInstanceState.getInt(SELECTED_POS_KEY);
            useResourceFragment=savedInstanceState.getBoolean(RESOURCE_FRAGMENT_KEY);
        }

        contentPager.setAdapter(pagerAdapter);

        selectTab(selectedTab);
        if (ActivityLauncher.isIccGameApp()) {
            // ICC game builds relabel the resource tab with a fixed title.
            CheckedTextView srcText = (CheckedTextView) findViewById(R.id.src_tab);
            srcText.setText("推荐游戏");
        }

        contentPager.setOnPageChangeListener(pageChangeListener);
        // TAB_PROFILE is 3 and getCount() returns 4, so every page stays alive whichever one is
        // shown.
        contentPager.setOffscreenPageLimit(TAB_PROFILE);
        contentPager.setCurrentItem(selectedTab, false);
        setSwipeBackEnabled(false);

        setHomeIdxReceiver = new SetHomeIdxBroadcastReceiver();
		clearClassTipReceiver = new ClearClassTipReceiver();
        msgCountReceiver = new MsgCountReceiver();
        kickUserReceiver = new KickUserReceiver();
        themeResetReceiver = new ThemeResetReceiver();
        profileRefreshReceiver = new ProfileRefreshReceiver();

        ServiceHelper.registerKickUserReceiver(kickUserReceiver);
        ServiceHelper.registerSetHomeIdxReceiver(setHomeIdxReceiver);
        ServiceHelper.registerMsgCountReceiver(msgCountReceiver);
        ServiceHelper.registerProfileRefreshReceiver(profileRefreshReceiver);
        ServiceHelper.registerThemeResetReceiver(themeResetReceiver);

        refreshMsgBadge();
		ServiceHelper.registerClearClassTipReceiver(clearClassTipReceiver);

		// Message 1 runs the first startup batch after 2 s and chains message 3 two seconds later.
		// Message 2 starts the forum refresh cycle of 1*3*60*60*1000 = 10,800,000 ms.
		delayedHandler.sendMessageDelayed(delayedHandler.obtainMessage(1), 2 * 1000);
        delayedHandler.sendMessageDelayed(delayedHandler.obtainMessage(2), refreshIntervalMs);

		// onNewIntent runs these same two handlers, so a notification tap reaches them whether or
		// not the activity already existed.
		handleRedirectIntent(getIntent());
        handleNextIntent(getIntent());

		handleHwPushMsg();

		loadHomeData();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 1
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
				PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) ==
				PackageManager.PERMISSION_GRANTED) {

			AppContext.getInstance().setAppDir(new File(AppContext.getInstance().getRootDir().getAbsolutePath() + File.separator + FrameworkConfig.getAppDirName()));

			String installAppDir = FileUtils.getInternalStorageDir(homeActivity).getAbsolutePath();
			// This is a prefix test: any directory whose path begins with the internal storage
			// path counts as still internal and is switched to its external default.
			if (DownloadController.getInstance().getStorageDir().startsWith(installAppDir)) {
				DownloadController.getInstance().setStorageDir(AppContext.getInstance().getRootDir().getAbsolutePath());
			}
			if (DownloadController.getInstance().getResourceDir().startsWith(installAppDir)) {
				DownloadController.getInstance().setResourceDir(DownloadController.getInstance().getDefaultResourceDir());
			}

			if (DownloadController.getInstance().getRomDir().startsWith(installAppDir)) {
				String ROMS_DEFAULT_DIR = AppContext.getInstance().getStorageRoot().getAbsolutePath() + File.separator + "Emulator" + File.separator + "ROMS";
				DownloadController.getInstance().setRomDir(ROMS_DEFAULT_DIR);
			}
			AsyncTaskCenter.getInstance().execute(new Runnable() {
				@Override
				public void run() {
				}
			});
		}
	}


    /**
     * Opens the push detail screen when the launch intent carries a non-empty push message extra.
     */
    private void handleHwPushMsg() {
        String extra = getIntent().getStringExtra("HUAWEI_PUSH_MSG");
        if (!CollectionUtils.isNullOrEmpty(extra)) {
			NotifyDetailActivity.start(this, extra);
        }
    }

    /**
     * Fires the startup server requests, and CallbackReceiver forwards each reply. The theme id
     * goes to onThemeIdReceived, the notification guide to showOpenNotifyGuide, the lock-screen
     * switch to onLockScreenUpdateCheck and the recommendation to onResourceRecommend.
     */
    private void loadHomeData() {
        if (UserSessionManager.getInstance().isLoggedIn()) {
            AccountModule.getInstance().checkSession(UserSessionManager.getInstance().getToken(), UserSessionManager.getInstance().getUserid());
            ProfileManager.getInstance().requestThemeInfo();
        }

        if (!MiuiUtils.isNotificationEnabled(homeActivity)) {
            SpecialModuleRequests.requestOpenNotifyGuide();
        }

        // Requested only until onLockScreenUpdateCheck records a successful answer, so a failed
        // request is retried on the next launch.
        if (!SettingsManager.getInstance().isLockScreenChecked()) {
            SpecialModuleRequests.requestLockScreenUpdateSwitch();
        }

        if (HTApplication.getChannel().equals("floor_xiaomi")) {
            // The recommendation reply decides whether page 0 shows ResourceFragment or
            // SelectionFragment; other channels keep the default resource page.
            HomeResourceModule.getInstance().requestMiUiResourceRecommend(0, 20);
        }
    }

    /**
     * Sends coordinates only when the location helper already holds a fix; it does not ask for a
     * new one.
     */
    private void refreshLocation() {
        if(GaodeLocationHelper.getInstance().hasLocation()) {
            ProfileManager.getInstance().requestLocationUpdate(GaodeLocationHelper.getInstance().getLongitude(), GaodeLocationHelper.getInstance().getLatitude());
        }
    }

	/**
	 * A theme id may be recorded while its parsed theme is missing. In that case the cache is
	 * cleared and, if the theme archive is still on disk, it is reloaded asynchronously under TAG,
	 * with the result reaching onThemeReceived. In that branch neither applyCustomTheme nor
	 * applyDefaultLayout runs here.
	 */
	private void applyThemeOrDefault() {
		if (ThemeDressUp.isThemeApplied()) {
			final int themeId = ThemeDressUp.getCurrentThemeId();
			this.theme = ThemeDressUp.loadTheme(themeId);
			if (theme != null) {
				ThemeDressUp.saveCurrentTheme(theme);
				applyCustomTheme();
			} else {
				ThemeDressUp.clearThemeCache();
				if (ThemeDressUp.isThemeZipExists(themeId)) {
					ThemeDressUp.loadThemeAsync(TAG, themeId);
				}
			}
		} else {
			applyDefaultLayout();
		}
	}

	/**
	 * Binds the tab views and wraps each tab's image, label, badge and default drawable attribute
	 * in a BottomTab; the four place-holder views receive the clicks.
	 */
	private void initViews() {
		contentPager = (InterceptViewPager) findViewById(R.id.home_content);
		// The profile dot stays visible until selectTab(TAB_PROFILE) stores false under
		// STORAGE_HOT_DOT_KEY.
		findViewById(R.id.me_tip).setVisibility(DownloadController.getInstance().getBoolean(STORAGE_HOT_DOT_KEY, true) ? View.VISIBLE : View.GONE);

		CheckedTextView srcText = (CheckedTextView) findViewById(R.id.src_tab);
		CheckedTextView bbsText = (CheckedTextView) findViewById(R.id.bbs_tab);
		CheckedTextView disText = (CheckedTextView) findViewById(R.id.desc_tab);
		CheckedTextView meText = (CheckedTextView) findViewById(R.id.me_tab);

		rootRunText = (TextView) findViewById(R.id.btn_root_run);

		PipelineView imgSrc = (PipelineView) findViewById(R.id.img_src);
		PipelineView imgBbs = (PipelineView) findViewById(R.id.home_pv_bbs_img);
		PipelineView imgDis = (PipelineView) findViewById(R.id.img_dis);
		PipelineView imgMe = (PipelineView) findViewById(R.id.img_me);

		tabBgImage = (PipelineView) findViewById(R.id.img_tab_bg);
		rootRunImage = (HlxTouchImagView) findViewById(R.id.img_root_run);

		splitTabsView = findViewById(R.id.split_tabs);
		bottomTabLayout = findViewById(R.id.ll_bottom_tab);

		backgroundConfig = Config.defaultConfig();
		backgroundConfig.errorHolder = ThemeUtils.getAttrResourceId(this, R.attr.backgroundDefault);

		startCrackConfig = Config.defaultConfig();
		startCrackConfig.errorHolder = ThemeUtils.getAttrResourceId(this, R.attr.drawableHomeStartCrack);

		View scrTip = findViewById(R.id.src_tip);
		bbsTipText = (TextView) findViewById(R.id.home_tv_bbs_tip);
		View descTip = findViewById(R.id.desc_tip);
		View meTip = findViewById(R.id.me_tip);

		BottomTab srcTab = new BottomTab(imgSrc, srcText, scrTip, R.attr.drawableHomeTabRes);
		BottomTab bbsTab = new BottomTab(imgBbs, bbsText, bbsTipText, R.attr.drawableHomeTabForum);
		BottomTab descTab = new BottomTab(imgDis, disText, descTip, R.attr.drawableHomeTabDiscover);
		BottomTab meTab = new BottomTab(imgMe, meText, meTip, R.attr.drawableHomeTabProfile);

		bottomTabs = new ArrayList<HomeActivity.BottomTab>();
		bottomTabs.add(srcTab);
		bottomTabs.add(bbsTab);
		bottomTabs.add(descTab);
		bottomTabs.add(meTab);

		findViewById(R.id.src_place_holder).setOnClickListener(tabClickListener);
		findViewById(R.id.bbs_place_holder).setOnClickListener(tabClickListener);
		findViewById(R.id.discover_place_holder).setOnClickListener(tabClickListener);
		findViewById(R.id.me_place_holder).setOnClickListener(tabClickListener);
	}

	/**
	 * Restores the unthemed bar: 28 dp icons, a 47 dp run image, 11 sp labels in the theme color
	 * list, a visible divider, no bar background image and each tab's default drawable.
	 */
	private void applyDefaultLayout() {
		bottomTabLayout.setPadding(0, 0, 0, ActivityLauncher.dipToPx(this, 4));
		for (int i = 0; i < bottomTabs.size(); i++) {
			bottomTabs.get(i).tabImage.getLayoutParams().height = ActivityLauncher.dipToPx(this, tabIconHeight);
			bottomTabs.get(i).tabImage.getLayoutParams().width = ActivityLauncher.dipToPx(this, tabIconWidth);
		}

		rootRunImage.getLayoutParams().height = ActivityLauncher.dipToPx(this, 47);
		rootRunImage.getLayoutParams().width = ActivityLauncher.dipToPx(this, 47);
		for (int i = 0; i < bottomTabs.size(); i++) {
			layoutTabMargins(i);
		}

		setTabTextSize(11);
		ColorStateList colorStateList = ThemeUtils.getColorStateList(homeActivity, R.attr.textColorHomeTab);
		setTabTextColor(colorStateList);
		// separate line
		splitTabsView.setVisibility(View.VISIBLE);
		splitTabsView.setBackgroundColor(ThemeUtils.getColor(homeActivity, R.attr.splitColorDimNew));
		tabBgImage.setVisibility(View.GONE);
		// Passes null where applyCustomTheme passes touchImageListener, so the default run image
		// gets no theme press swapping.
		rootRunImage.closeImage(null);
		rootRunImage.setImageResource(ThemeUtils.getAttrResourceId(homeActivity, R.attr.drawableHomeStartCrack));

		setTabImageRes(bottomTabs.get(TAB_SRC).tabImage, bottomTabs.get(TAB_SRC).tabAttrId);
		setTabImageRes(bottomTabs.get(TAB_BBS).tabImage, bottomTabs.get(TAB_BBS).tabAttrId);
		setTabImageRes(bottomTabs.get(TAB_DISCOVER).tabImage, bottomTabs.get(TAB_DISCOVER).tabAttrId);
		setTabImageRes(bottomTabs.get(TAB_PROFILE).tabImage, bottomTabs.get(TAB_PROFILE).tabAttrId);
	}

	/**
	 * Default badge placement. The forum badge is a text counter and only gets a 6 dp top margin.
	 * The other dots are pinned to the right edge of their icon with a 1 dp right margin and a 6
	 * dp top margin.
	 */
	final void layoutTabMargins(int position) {
		BottomTab bottomTab = bottomTabs.get(position);
		if (position == TAB_BBS) {
			ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) bottomTab.tabTipView.getLayoutParams();
			marginLayoutParams.topMargin = ActivityLauncher.dipToPx(this, 6);
		} else {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomTab.tabTipView.getLayoutParams();
			lp.addRule(RelativeLayout.ALIGN_RIGHT, bottomTab.tabImage.getId());
			ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) bottomTab.tabTipView.getLayoutParams();
			marginLayoutParams.rightMargin = ActivityLauncher.dipToPx(this, 1);
			marginLayoutParams.topMargin = ActivityLauncher.dipToPx(this, 6);
		}
	}

	/**
	 * Themed icons are enlarged to bottomTabHeight, so badge offsets are taken from the gap
	 * between bar and icon. With 50 and 28, the forum badge sits 19 dp down and the other dots sit
	 * 9 dp from the right and 25 dp down.
	 */
	final void layoutThemedTabMargins(int position) {
		BottomTab bottomTab = bottomTabs.get(position);
		if (position == TAB_BBS) {
			ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) bottomTab.tabTipView.getLayoutParams();
			marginLayoutParams.topMargin = ActivityLauncher.dipToPx(this, bottomTabHeight - tabIconHeight - 3);
		} else {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomTab.tabTipView.getLayoutParams();
			// Clears any RIGHT_OF anchor so that only ALIGN_RIGHT positions the dot.
			lp.addRule(RelativeLayout.RIGHT_OF, 0);
			lp.addRule(RelativeLayout.ALIGN_RIGHT, bottomTab.tabImage.getId());
			ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) bottomTab.tabTipView.getLayoutParams();
			marginLayoutParams.rightMargin = ActivityLauncher.dipToPx(this, (bottomTabHeight - tabIconHeight) / 2 - 2);
			marginLayoutParams.topMargin = ActivityLauncher.dipToPx(this, bottomTabHeight - tabIconHeight + 3);
		}
	}

	private void setTabImageRes(ImageView imageView, @AttrRes int attrId) {
		imageView.setImageResource(ThemeUtils.getAttrResourceId(this, attrId));
	}

	/**
	 * Draws the bar from theme: first the background image, then theme.tabList by index. The last
	 * list entry feeds the run button and earlier entries feed bottomTabs in order, so the list
	 * may hold at most five entries or bottomTabs.get fails.
	 */
	private void applyCustomTheme() {

		bottomTabLayout.setPadding(0, 0, 0, ActivityLauncher.dipToPx(this, 2));
		setTabTextSize(11);
		// Hands touchImageListener to closeImage; that listener swaps the run image between the
		// theme's pressed and normal pictures.
		rootRunImage.closeImage(touchImageListener);

		String path = ThemeDressUp.getBackgroundImageId1(theme);
		tabBgImage.setImageUri(ImageFileUtils.getUriForPath(path), backgroundConfig, new EmptyImageListener() {
			@Override
			public void onFinalImageSet(Drawable drawable) {
				tabBgImage.getLayoutParams().height = DisplayUtils.dipToPx(homeActivity, bottomTabHeight);
				tabBgImage.setVisibility(View.VISIBLE);
				ThemeDressUp.applyBrightnessFilter(homeActivity, tabBgImage.getDrawable());
			}
		});

		for (int i = 0; i < theme.tabList.size(); i++) {
			final TabTheme tabTheme = theme.tabList.get(i);
			if (i == theme.tabList.size() - 1) {
				rootRunImage.setImageUri(ImageFileUtils.getUriForPath(tabTheme.image_normal), startCrackConfig, new EmptyImageListener() {
					@Override
					public void onFinalImageSet(Drawable drawable) {
						setTabImageSize(rootRunImage, bottomTabHeight, bottomTabPadding);
					}
				});
			} else {
				final int position = i;
				final BottomTab bottomTab = bottomTabs.get(i);
				final PipelineView pipelineView = bottomTab.tabImage;

				Config config = Config.defaultConfig();
				config.errorHolder = ThemeUtils.getAttrResourceId(this, bottomTabs.get(i).tabAttrId);
				// The selected tab loads the pressed picture and the others the normal one;
				// selectTab runs this again through refreshThemeTabImages.
				String path0 = i == selectedTab ? tabTheme.image_pressed : tabTheme.image_normal;
				pipelineView.setImageUri(ImageFileUtils.getUriForPath(path0), config, new EmptyImageListener() {
					@Override
					public void onFinalImageSet(Drawable drawable) {
						// Size and margins change only after the image arrives, so a tab whose
						// image fails keeps its error placeholder at the old size.
						setTabImageSize(pipelineView, bottomTabHeight, bottomTabPadding);
						layoutThemedTabMargins(position);
					}
				});
			}
		}
	}

	/**
	 * Width comes from the third argument; callers pass bottomTabHeight and bottomTabPadding, 50
	 * and 50, which gives a 50 x 50 dp box. Layout params are rewritten only when they differ, but
	 * the brightness filter is applied on every call.
	 */
	void setTabImageSize(PipelineView pipelineView, int height, int width) {
		if (pipelineView != null) {
			ViewGroup.LayoutParams layoutParams = pipelineView.getLayoutParams();
			int newHeight = DisplayUtils.dipToPx(homeActivity, height);
			int newWidth = DisplayUtils.dipToPx(homeActivity, width);
			if (layoutParams.height != newHeight || layoutParams.width != newWidth) {
				layoutParams.height = newHeight;
				layoutParams.width = newWidth;
			}
			ThemeDressUp.applyBrightnessFilter(homeActivity, pipelineView.getDrawable());
		}
	}

	void setTabTextColor(ColorStateList colorStateList) {
		for (int i = 0; i < bottomTabs.size(); i++) {
			BottomTab bottom = bottomTabs.get(i);
			bottom.tabText.setTextColor(colorStateList);
		}

		rootRunText.setTextColor(colorStateList);
	}

	/**
	 * TextView.setTextSize(float) reads the value as sp.
	 */
	private void setTabTextSize(float textSize) {
		for (int i = 0; i < bottomTabs.size(); i++) {
			BottomTab bottom = bottomTabs.get(i);
			bottom.tabText.setTextSize(textSize);
		}

		rootRunText.setTextSize(textSize);
	}


	/**
	 * Reloads normal or pressed pictures after a selection change. The loop stops at the shorter
	 * of bottomTabs and theme.tabList, so with five theme entries only entries 0 to 3 load and the
	 * run-button entry is left alone.
	 */
	public void refreshThemeTabImages() {
		if (ThemeDressUp.isThemeApplied() && theme != null && theme.tabList != null) {
			for (int i = 0; i < bottomTabs.size() && i < theme.tabList.size(); i++) {
				final TabTheme tabTheme = theme.tabList.get(i);

				final int position = i;
				final BottomTab bottomTab = bottomTabs.get(i);
				final PipelineView pipelineView = bottomTab.tabImage;
				Config config = Config.defaultConfig();
				config.errorHolder = ThemeUtils.getAttrResourceId(this, bottomTabs.get(i).tabAttrId);
				String imagePath = i == selectedTab ? tabTheme.image_pressed : tabTheme.image_normal;
				pipelineView.setImageUri(ImageFileUtils.getUriForPath(imagePath), config, new EmptyImageListener() {
					@Override
					public void onFinalImageSet(Drawable drawable) {
						setTabImageSize(pipelineView, bottomTabHeight, bottomTabPadding);
						layoutThemedTabMargins(position);
					}
				});
			}
		}
	}

	/**
	 * Looks for the requested game among the installed parallel apps. If it is found, the game
	 * launches. If not, the game-tools build hands off to the host app when that app is installed,
	 * and otherwise a reinstall toast is shown.
	 */
	private void checkParallelGameInstalled(@NonNull List<ParallelAppInfo> dataList, @NonNull ParallelGameInfo parallelGameInfo) {
		boolean hasParallelGame = false;
		for (ParallelAppInfo data : dataList) {
			// Entries with a null or empty package name are skipped, not compared.
			if (!CollectionUtils.isNullOrEmpty(data.packageName) && data.packageName.equals(parallelGameInfo.getPackageName())) {
				hasParallelGame = true;
				break;
			}
		}

		if (!hasParallelGame) {
			if (ActivityLauncher.isGameToolsApp() && AndroidApkPackage.isAppInstalled(this, "com.huati")) {
				startPluginHostActivity("com.huati", parallelGameInfo);
			} else {
				ActivityLauncher.showToastError(this, "请重新安装" + parallelGameInfo.getPluginAppName());
			}
		} else {
			launchParallelGame(parallelGameInfo);
		}
	}

	/**
	 * 启动应用
	 *
	 * @param packageName 应用包名
	 */
	private boolean startPluginHostActivity(@NonNull String packageName, ParallelGameInfo info) {
		// Starts this same activity class inside the host package, with extras under the same keys
		// that handleNextIntent reads for a parallel launch. getLaunchIntentForPackage returns
		// null when the package has no launcher entry, and the method then returns false.
		Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
		if (launchIntent == null) {
			Logger.e(TAG, "intent is null start " + packageName);
			return false;
		}
		launchIntent.putExtra("nextintent", info.getNextIntent());
		launchIntent.putExtra("packageName", info.getPackageName());
		launchIntent.putExtra("pluginPackageName", info.getPluginPackageName());
		launchIntent.putExtra("versionCode", info.getPluginVersionCode());
		launchIntent.putExtra("appName", info.getPluginAppName());
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		launchIntent.setComponent(new ComponentName(packageName, "com.welvavan.ui.home.HomeActivity"));
		startActivity(launchIntent);
		return true;
	}

	/**
	 * needsPluginLoading sends the game through PluginLoadingActivity first; otherwise it launches
	 * directly.
	 */
	private void launchParallelGame(ParallelGameInfo info) {
		if (SettingsManager.getInstance().needsPluginLoading(info.getPackageName())) {
			PluginLoadingActivity.launch(homeActivity, info.getPackageName(), 0);
		} else {
			ParallelGameLauncherActivity.launchGame(homeActivity, info.getPackageName(), 0, false);
		}
	}

	/**
	 * Latest flags from the red-point event; either one keeps the discovery dot on.
	 */
	private boolean themeDressShow = false;
	private boolean actionShow = false;

	/**
	 * The dot shows while the discovery page was never visited or while either event flag is set,
	 * and hides only when all three conditions are false.
	 */
	private void updateDiscoveryRedDot() {
		boolean isShow = false;
		if (!SettingsManager.getInstance().isDiscoveryVisited() || themeDressShow || actionShow) {
			isShow = true;
		}

		if (isShow) {
			findViewById(R.id.desc_tip).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.desc_tip).setVisibility(View.GONE);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedState) {
		super.onSaveInstanceState(savedState);
		savedState.putBoolean(RESOURCE_FRAGMENT_KEY,useResourceFragment);
		savedState.putInt(SELECTED_POS_KEY, selectedTab);
    }

	@Override
	protected void onStart() {
		super.onStart();
		// always startService
		PushServiceStarter.startService(AppContext.getInstance().getAppContext());
    }

	@Override
	public void onResume() {
		super.onResume();
		super.setStartAnimation(true);
		StatisticsManager.getInstance().reportActive();

		updateDiscoveryRedDot();
		checkAutoUpdateTip();

		if (!ConfigPrefs.getInstance().getBoolean("init_permission_request", false)) {
			requestStoragePermissions();
			ConfigPrefs.getInstance().putBoolean("init_permission_request", true);
		}
		relocateStorageIfPermitted();
	}

	@Override
	public void onBackPressed() {
		super.setStartAnimation(false);
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addCategory(Intent.CATEGORY_HOME);
		if (AndroidApkPackage.isIntentAvailable(this, i)) {
			startActivity(i);
		} else {
			try {
				startActivity(i);
			} catch (Throwable e) {
				Logger.e(TAG, "catch intent that can not resolved");
			}
		}
	}

	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
		selectedTab = intent.getIntExtra(TAB_INDEX_KEY, 0);
		selectTab(selectedTab);
		contentPager.setCurrentItem(selectedTab);

		handleRedirectIntent(intent);
		handleNextIntent(intent);
    }

	/**
	 * The "notification_redirect" flag opens the download center.
	 */
	private void handleRedirectIntent(Intent intent) {
        boolean redirectDownloadMgr = intent.getBooleanExtra("notification_redirect", false);
        if (redirectDownloadMgr) {
            ActivityLauncher.openDownloadCenter(this, 0, false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
		if (setHomeIdxReceiver != null) {
			ServiceHelper.unregisterReceiver(setHomeIdxReceiver);
			setHomeIdxReceiver = null;
		}
		if (clearClassTipReceiver != null) {
			ServiceHelper.unregisterReceiver(clearClassTipReceiver);
			clearClassTipReceiver = null;
		}
        if (msgCountReceiver != null) {
            ServiceHelper.unregisterReceiver(msgCountReceiver);
            msgCountReceiver = null;
        }
        if (kickUserReceiver != null) {
            ServiceHelper.unregisterReceiver(kickUserReceiver);
            kickUserReceiver = null;
        }

        if (profileRefreshReceiver != null) {
            ServiceHelper.unregisterReceiver(profileRefreshReceiver);
            profileRefreshReceiver = null;
        }

		if(themeResetReceiver!=null){
			ServiceHelper.unregisterReceiver(themeResetReceiver);
			themeResetReceiver = null;
		}
        if(mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        delayedHandler.removeCallbacksAndMessages(null);
		EventNotifyCenter.remove(eventHandler);
	}

	/**
	 * Receives EventNotifyCenter events by message code and forwards each one to a private handler
	 * of the activity. The activity is held through a WeakReference, and each method does nothing
	 * once that reference is cleared.
	 */
	private static class CallbackReceiver extends CallbackHandler {

		private WeakReference<HomeActivity> activityRef;

		private CallbackReceiver(HomeActivity activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@EventNotifyCenter.MessageHandler(message = 596)
		public void onRecvVerinfo(boolean succ, VersionInfo ver, String tag) {
			if (activityRef.get() != null) {
				activityRef.get().onVersionInfoReceived(succ, ver, tag);
			}
		}

		@EventNotifyCenter.MessageHandler(message = 1543)
		public void onRefreshRedPoint(boolean themeDressShow, boolean actionShow) {
			if (activityRef.get() != null) {
				activityRef.get().onRedPointRefresh(themeDressShow, actionShow);
			}
		}

		@EventNotifyCenter.MessageHandler(message = 1549)
		public void onRefreshBbsFollowingMsgCount(long bbsFollowingMsgCount) {
			if (activityRef.get() != null) {
				activityRef.get().onBbsFollowingCountChanged(bbsFollowingMsgCount);
			}
		}

		@EventNotifyCenter.MessageHandler(message = 1550)
		public void onRefreshBbsActionMsgCount(long bbsActionMsgCount) {
			if (activityRef.get() != null) {
				activityRef.get().onBbsActionCountChanged(bbsActionMsgCount);
			}
		}

		@EventNotifyCenter.MessageHandler(message = 598)
		public void onRecvToolConfig(boolean succ, ConfigInfo info) {
			if (activityRef.get() != null) {
				activityRef.get().onToolConfigReceived(succ, info);
			}
		}

        @EventNotifyCenter.MessageHandler(message = 1290)
        public void onRecvUserPosition(boolean succ, SimpleBaseInfo info) {
            if (succ && info != null) {
                Logger.i(TAG, " gaode gps location  success");
            } else if (info != null) {
                Logger.e(TAG, "gaode gps location fail " + info.msg);
            }
        }

		@EventNotifyCenter.MessageHandler(message = 779)
		public void onLoginExpire(boolean succ, SimpleBaseInfo info, long uid, String session) {
			if (activityRef.get() != null) {
				activityRef.get().onLoginExpired(succ, info, uid, session);
			}
		}

		@EventNotifyCenter.MessageHandler(message = 1280)
		public void onRecTheme(String tag, int id, HlxTheme theme) {
			if (activityRef.get() != null) {
				activityRef.get().onThemeReceived(tag, id, theme);
			}
		}

		@EventNotifyCenter.MessageHandler(message = 780)
		public void onGetThemeId(boolean succ, ThemeInfo themeInfo) {
			if (activityRef.get() != null) {
				activityRef.get().onThemeIdReceived(succ, themeInfo);
			}
		}

		@EventNotifyCenter.MessageHandler(message = 1794)
		public void receiveOpenNotifyBarGuide(boolean succ, OpenNotifyGuide notifyGuide) {
			if (activityRef.get() != null) {
				activityRef.get().showOpenNotifyGuide(succ, notifyGuide);
			}
		}

		@EventNotifyCenter.MessageHandler(message = 1799)
		public void onReceLockScreenUpdateCheckInfo(boolean succ, LockScreenUpdateCheck updateCheck) {
			if (activityRef.get() != null) {
				activityRef.get().onLockScreenUpdateCheck(succ, updateCheck);
			}
		}

		@EventNotifyCenter.MessageHandler(message = 784)
		public void onRecvMiuiResourceRecommend(ResourceInfo resourceInfo, BbsTopic topicInfo) {
			if (activityRef.get() != null) {
				activityRef.get().onResourceRecommend(resourceInfo, topicInfo);
			}
		}
	}

	/**
	 * Acts only on successful replies tagged with TAG and with updateType 0, for a newer build of
	 * this same package. Example: installed 120, offered 125 and a stored ignore value of 125
	 * returns silently; a stored 0 ignores nothing. With auto update on, Wi-Fi plus Wi-Fi auto
	 * update downloads first and shows the dialog when the file is ready; otherwise the dialog
	 * shows at once.
	 */
	private void onVersionInfoReceived(boolean success, final VersionInfo ver, String tag) {
		if(success && tag!=null&&tag.equals(TAG)&&ver!=null){
			if (ver.updateType == 0) {
				long lcVersion = AndroidApkPackage.getVersionCode(homeActivity);
				String packname = AndroidApkPackage.getPackageName(homeActivity);
				if (ver.versioncode > lcVersion && ver.packname.equals(packname)) {
					long ignoreVersion = DraftPrefs.getInstance().getLong("ignore_current_version", 0);
					// ignore this time update
					if (0 != ignoreVersion && ignoreVersion == ver.versioncode) {
						return;
					}
					// close update
					if (!com.welvavan.utils.AppSettings.getInstance().isAutoUpdate()) {
						return;
					}
					if (NetworkManager.getInstance().isWifiConnected() && SettingsManager.getInstance().isWifiAutoUpdateEnabled()) {
						VersionResourceRequest req = new VersionResourceRequest
								.VersionRequestBuilder()
								.setVersionInfo(ver)
								.setListener(new VersionDownloadListener())
								.build();
						ResourcePool.getInstance().downloadVersionFiltered(com.welvavan.resource.VersionResourceContext.VersionContextBuilder.create()
								.setVersionInfo(req.getVersionInfo()).build(), new ResourcePool.FileReadyCallback() {
							@Override
							public void onFileReady(Order order, String resPath) {

								Properties p = StatisticsManager.createProperties("version_auto_update_in_wifi");
								p.setProperty("new_version_code", String.valueOf(ver.versioncode));
								StatisticsManager.getInstance().sendProperties(p);
								// The file-ready callback may arrive after state is saved, which
								// is why this dialog uses showAllowingStateLoss.
								VersionDialog.newInstance(ver)
									.showAllowingStateLoss(homeActivity.getSupportFragmentManager(), null);
							}
						}, null);
					} else {
						VersionDialog.newInstance(ver).show(homeActivity.getSupportFragmentManager(), null);
					}
				}
			}
		}
	}

	/**
	 * Listener set on the VersionResourceRequest built in onVersionInfoReceived. Its download
	 * callback shows the version dialog allowing state loss; start and failure show error toasts.
	 */
	private class VersionDownloadListener implements VersionListener {

		@Override
		public void onVersionDownloaded(VersionInfo ver, File verFile) {
			VersionDialog.newInstance(ver).showAllowingStateLoss(getSupportFragmentManager(), "version-dialog");
		}

		@Override
		public void onVersionStarted(VersionInfo ver) {
			ActivityLauncher.showToastError(HomeActivity.this, "当前没有网络，请稍后重试!");
		}

		@Override
		public void onVersionFailed(VersionInfo ver) {
			ActivityLauncher.showToastError(HomeActivity.this, "空间不足了，请清理空间再下载!");
		}

	}

	/**
	 * Stores both flags before updateDiscoveryRedDot reads them.
	 */
	private void onRedPointRefresh(boolean themeDressShow, boolean actionShow) {
		this.themeDressShow = themeDressShow;
		this.actionShow = actionShow;

		updateDiscoveryRedDot();
	}

	/**
	 * The forum badge shows the sum of both counts, so each change recomputes it from the pair.
	 */
	private void onBbsFollowingCountChanged(long count) {
		bbsFollowingMsgCount = count;
		updateBbsMsgBadge();
	}

	private void onBbsActionCountChanged(long count) {
		bbsActionMsgCount = count;
		updateBbsMsgBadge();
	}

	/**
	 * Used by showUpdateDialog's downloads: progress is ignored, and the APK is installed when the
	 * state reaches 3.
	 */
	protected class DownloadCallback implements UtilsDownloadFile.ProgressCallback {

		@Override
		public void onProgress(int value, int total) {
		}

		@Override
		public void onStateChanged(int state, String filePath) {
			if (state == 3) {
				ActivityLauncher.installApk(filePath);
			}
		}

	}

	/**
	 * A good config stores the native library URLs and hashes and picks the update path from
	 * newUpdate == 1. A failed or empty reply defaults to the newer path.
	 */
	private void onToolConfigReceived(boolean succ, ConfigInfo config) {
		if (succ && config != null) {
			SettingsManager.getInstance().setX86SoMd5(config.x86SoMd5);
			SettingsManager.getInstance().setX86SoUrl(config.x86SoUrl);
			SettingsManager.getInstance().setArmSoMd5(config.armSoMd5);
			SettingsManager.getInstance().setArmSoUrl(config.armSoUrl);
			SettingsManager.getInstance().setNewUpdate(config.newUpdate == 1);
			checkAppUpdate(config.newUpdate == 1);
		} else {
			SettingsManager.getInstance().setNewUpdate(true);
			checkAppUpdate(true);
		}
	}

	/**
	 * Only a failed session check that comes with details sends a kick for that uid and session.
	 */
	private void onLoginExpired(boolean succ, SimpleBaseInfo info, long uid, String session) {
		if (!succ && info != null) {
			ServiceHelper.sendKickUser(uid, session);
		}
	}

	/**
	 * Ignores loads started by other callers. A null result is replaced by the default theme, so a
	 * theme is always saved and announced on event 1 of PrefConstants.
	 */
	private void onThemeReceived(String tag, int id, HlxTheme hlxTheme) {
		if (TAG.equals(tag)) {
			if (null == hlxTheme) {
				hlxTheme = ThemeDressUp.createDefaultTheme();
			}
			ThemeDressUp.saveCurrentTheme(hlxTheme);
			EventNotifyCenter.notifyEvent(PrefConstants.class, 1, hlxTheme);
		}
	}

	/**
	 * Id 0 is skipped. Otherwise the cached theme is saved and announced, or, if only its archive
	 * exists, loaded asynchronously and finished in onThemeReceived.
	 */
	private void onThemeIdReceived(boolean succ, ThemeInfo themeInfo) {
		if (succ && themeInfo != null && themeInfo.glorify_id != 0) {
			HlxTheme theme = ThemeDressUp.loadTheme(themeInfo.glorify_id);
			if (theme != null) {
				ThemeDressUp.saveCurrentTheme(theme);
				EventNotifyCenter.notifyEvent(PrefConstants.class, 1, theme);
			} else if (ThemeDressUp.isThemeZipExists(themeInfo.glorify_id)) {
				ThemeDressUp.loadThemeAsync(TAG, themeInfo.glorify_id);
			}
		}
	}

	/**
	 * Shows the notification guide when both switches are on and the guide was either never
	 * answered or answered at least notifyGuide.day whole days ago. Example: an answer 3.5 days
	 * ago gives (int)(302,400,000 / 86,400,000) = 3, so a day value of 3 shows it again and a
	 * value of 4 does not.
	 */
	private void showOpenNotifyGuide(boolean succ, OpenNotifyGuide notifyGuide) {
		if (succ && notifyGuide != null) {
			AppHintHolder.getInstance().setNotifyGuide(notifyGuide);
			if (notifyGuide.openMainSwitch() && notifyGuide.openHomeSwitch()) {
				long preTime = DraftPrefs.getInstance().getLong("open_notify_guide", 0);
				int day = 0;
				if (0 != preTime) {
					day = (int) ((System.currentTimeMillis() - preTime) / (1000 * 60 * 60 * 24));
				}
				if (0 == preTime || day >= notifyGuide.day) {
					final ThreeChoiceDialog dialog = new ThreeChoiceDialog(homeActivity);
					// The dialog cannot be dismissed without a choice; both buttons store the
					// current time, which restarts the day count.
					dialog.setCanceledOnTouchOutside(false);
					dialog.setCancelable(false);
					dialog.setTitle("温馨提示");
					dialog.setMessageText(homeActivity.getResources().getString(R.string.open_notify_guide_content));
					dialog.setLeftText("以后再说");
					dialog.setRightText("去开启");
					dialog.setLeftTextColor(ThemeUtils.getColor(homeActivity, R.attr.textColorTertiaryNew));
					dialog.setRightTextColor(ThemeUtils.getColor(homeActivity, R.attr.textColorDialogTitle));

					dialog.setListener(new ThreeChoiceDialog.ChoiceListener() {
						@Override
						public void onLeftChoice() {
							DraftPrefs.getInstance().putLong("open_notify_guide", System.currentTimeMillis());
							dialog.dismiss();
							StatisticsManager.getInstance().sendEvent("click_notify_guide_later_tip");
						}

						@Override
						public void onCenterChoice() {
						}

						@Override
						public void onRightChoice() {
							DraftPrefs.getInstance().putLong("open_notify_guide", System.currentTimeMillis());
							MiuiUtils.openNotificationSettings(homeActivity);
							dialog.dismiss();
							StatisticsManager.getInstance().sendEvent("click_notify_guide_go_setting");
						}
					});
					dialog.showSafely();
					StatisticsManager.getInstance().sendEvent("open_notify_guide_dialog");
				}
			}
		}
	}

	/**
	 * Records the switch only on a successful reply; after that, loadHomeData stops asking.
	 */
	private void onLockScreenUpdateCheck(boolean succ, LockScreenUpdateCheck updateCheck) {
		if (succ && updateCheck != null && updateCheck.isSucc()) {
			SettingsManager.getInstance().setLockScreenChecked();
			SettingsManager.getInstance().setLockScreenOpen(updateCheck.isOpen());
		}
	}

	/**
	 * A successful resource reply selects ResourceFragment for page 0, and a successful topic
	 * reply selects SelectionFragment. The adapter is set again only when the choice flips;
	 * otherwise it is just notified. The result, or a failure with null data, is then sent on
	 * codes 533 and 9617.
	 */
	private void onResourceRecommend(ResourceInfo resourceInfo, BbsTopic topicInfo) {
		boolean succ = false;
		if (resourceInfo != null && resourceInfo.isSucc()) {
			succ = true;
			if (!useResourceFragment) {
				useResourceFragment = true;
				contentPager.setAdapter(pagerAdapter);
			} else {
				pagerAdapter.notifyDataSetChanged();
			}
			EventNotifyCenter.notifyEvent(EventCodes.class, 533, succ, resourceInfo);
		} else if (topicInfo != null && topicInfo.isSucc()) {
			succ = true;
			if (useResourceFragment) {
				useResourceFragment = false;
				contentPager.setAdapter(pagerAdapter);
			} else {
				pagerAdapter.notifyDataSetChanged();
			}
			// The topic branch also renames the first tab and swaps its icon attribute, so later
			// default-layout and placeholder code uses the selection drawable.
			BottomTab homeTag = bottomTabs.get(TAB_SRC);
			homeTag.tabImage.setImageDrawable(ThemeUtils.getAttrDrawable(homeActivity, R.attr.drawableHomeTabSelection));
			homeTag.tabText.setText(homeActivity.getString(R.string.main_home));
			homeTag.tabAttrId = R.attr.drawableHomeTabSelection;
			EventNotifyCenter.notifyEvent(EventCodes.class, 9617, true, 84, "0", succ, topicInfo);
		} else {
			EventNotifyCenter.notifyEvent(EventCodes.class, 533, succ, null);
			EventNotifyCenter.notifyEvent(EventCodes.class, 9617, true, 84, "0", succ, null);
		}
	}

	/**
	 * Built during construction with this; because the reference inside is weak, registering it in
	 * onCreate does not pin the activity.
	 */
	private CallbackHandler eventHandler = new CallbackReceiver(this);

	@Override
	protected void onThemeChanged(int themeId) {
		super.onThemeChanged(themeId);
		if (ThemeDressUp.isThemeApplied()) {
			applyCustomTheme();
		} else {
			applyDefaultLayout();
		}
	}

	@Override
	protected void onApplyTheme(com.simple.colorful.ThemeSwitcher.Builder ignore, HlxTheme theme) {
		if (ignore == null || theme == null) {
			return;
		}
		this.theme = theme;
		if (ThemeDressUp.isThemeApplied()) {
			applyCustomTheme();
		} else {
			applyDefaultLayout();
		}
	}

	@Override
	protected void initThemeBuilder(com.simple.colorful.ThemeSwitcher.Builder builder) {
		builder.reset().backgroundColor(R.id.container_home, R.attr.normalBackgroundNew)
				.backgroundColor(R.id.ll_place_holder, R.attr.backgroundHomeTab)
				.backgroundColor(R.id.split_tabs, R.attr.splitColorDimNew)
				.imageDrawable(R.id.img_src, R.attr.drawableHomeTabRes)
				.imageDrawable(R.id.home_pv_bbs_img, R.attr.drawableHomeTabForum)
				.imageDrawable(R.id.img_dis, R.attr.drawableHomeTabDiscover)
				.imageDrawable(R.id.img_me, R.attr.drawableHomeTabProfile)
				.imageDrawable(R.id.img_root_run, R.attr.drawableHomeStartCrack)
				.textColor(R.id.src_tab, R.attr.textColorHomeTab)
				.textColor(R.id.bbs_tab, R.attr.textColorHomeTab)
				.textColor(R.id.me_tab, R.attr.textColorHomeTab)
				.textColor(R.id.desc_tab, R.attr.textColorHomeTab)
				.textColor(R.id.btn_root_run, R.attr.textColorHomeTab);
	}

	/**
	 * The broadcast's "tabIdx" picks the tab, and any unknown value falls back to TAB_SRC; the
	 * pager moves without animation.
	 */
	protected class SetHomeIdxBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			int index = intent.getIntExtra("tabIdx", TAB_SRC);
			switch (index) {
			case TAB_BBS:
				selectTab(TAB_BBS);
                contentPager.setCurrentItem(TAB_BBS, false);
				break;
			case TAB_DISCOVER:
				selectTab(TAB_DISCOVER);
				contentPager.setCurrentItem(TAB_DISCOVER, false);
				break;
			case TAB_PROFILE:
				selectTab(TAB_PROFILE);
                contentPager.setCurrentItem(TAB_PROFILE, false);
				break;
			case TAB_SRC:
			default:
				selectTab(TAB_SRC);
				contentPager.setCurrentItem(TAB_SRC, false);
				break;
			}
		}
	}

	/**
	 * Zeros only the following count; the action count still counts toward the badge sum.
	 */
	protected class ClearClassTipReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent intent) {
            bbsFollowingMsgCount = 0;
			updateBbsMsgBadge();
		}
	}

	/**
	 * Chooses page 0's fragment in getItem. It starts true, onResourceRecommend changes it, and
	 * saved state restores it.
	 */
	private boolean useResourceFragment = true;

	/**
	 * Four pages, one per TAB_* value; getItem falls back to the page-0 fragment for any other
	 * index.
	 */
	protected PagerSelectedAdapter pagerAdapter = new PagerSelectedAdapter(getSupportFragmentManager()) {

		@Override
		public PagerFragment getItem(int i) {
			BaseFragment fragment = null;
			switch (i) {
			case TAB_BBS:
				fragment = BbsFragment.newInstance();
				break;
			case TAB_DISCOVER:
				fragment = DiscoveryFragment.newInstance();
				break;
			case TAB_PROFILE:
				fragment = ProfileFragment.newInstance();
				break;
			case TAB_SRC:
			default:
                Logger.d("HomeActivity", "now resource fragment flag " + useResourceFragment);
				if (useResourceFragment) {
					fragment = createResourceFragment();
				} else {
					fragment = new SelectionFragment();
				}

				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return TAB_PROFILE + 1;
		}
	};

	/**
	 * The ICC game build gets its own resource fragment.
	 */
	protected BaseFragment createResourceFragment() {
		if(ActivityLauncher.isIccGameApp()){
			return ResourceIccFragment.newInstance();
		}
		return ResourceFragment.newInstance();
	}

	/**
	 * Swipes and programmatic page changes both pass through selectTab here and send that tab's
	 * statistics event.
	 */
	protected ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// do nothing
		}

		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case TAB_SRC:
                selectTab(TAB_SRC);
				break;
			case TAB_BBS:
                selectTab(TAB_BBS);
				reportBbsNavigationClick();
				break;
			case TAB_DISCOVER:
				selectTab(TAB_DISCOVER);
				reportDiscoverEntered();
				break;
			case TAB_PROFILE:
				selectTab(TAB_PROFILE);
                reportProfileTabClick();
				break;
			default:
				selectTab(TAB_SRC);
				break;
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// do nothing
		}
	};

	/**
	 * An unknown view id leaves selectedTab unchanged. When the pager item actually changes, the
	 * pager also fires onPageSelected, which calls selectTab again and sends the tab's statistics
	 * event.
	 */
	protected View.OnClickListener tabClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View btn) {
			int id = btn.getId();
			if (id == R.id.src_place_holder) {
				selectedTab = TAB_SRC;
			} else if (id == R.id.bbs_place_holder) {
				selectedTab = TAB_BBS;
			} else if (id == R.id.discover_place_holder) {
				selectedTab = TAB_DISCOVER;
			} else if (id == R.id.me_place_holder) {
				selectedTab = TAB_PROFILE;
			}

			contentPager.setCurrentItem(selectedTab, false);
			selectTab(selectedTab);
		}
	};

	/**
	 * report stat event for click bbs on nav
	 */
	private void reportBbsNavigationClick() {
		StatisticsManager.getInstance().sendEvent("click_bbs_navigation");
	}

	/**
	 * report stat event for entering into discover
	 */
	private void reportDiscoverEntered() {
		StatisticsManager.getInstance().sendEvent("enter_discover_page");
	}

	/**
	 * report stat event for click profile tab
	 */
	private void reportProfileTabClick() {
        // Signed-in and signed-out profile clicks use separate event names.
        if (UserSessionManager.getInstance().isLoggedIn()) {
            StatisticsManager.getInstance().sendEvent("click_home_bottom_bar_profile_login");
        } else {
            StatisticsManager.getInstance().sendEvent("click_home_bottom_bar_profile_not_login");
        }
	}

	/**
	 * Schedules startup and refresh work. Message 1, 2 s after onCreate, requests config, creates
	 * the shortcut, auto-logs in and queues message 3 two seconds later. Message 3 asks for the
	 * version count with this package and channel. Message 2 sets needsRefresh and reposts itself
	 * every refreshIntervalMs until onDestroy removes it.
	 */
	protected Handler delayedHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
            case 1:
                initVersionManager();
                startBbsService();
                autoLoginOnStart();
                delayedHandler.sendMessageDelayed(delayedHandler.obtainMessage(3), 2000);
                break;

			case 2:
				needsRefresh = true;
				delayedHandler.sendMessageDelayed(delayedHandler.obtainMessage(2), refreshIntervalMs);
				break;

            case 3:
                String lcPackName = AndroidApkPackage.getPackageName(homeActivity);
                // Tool and ICC builds read the channel from one meta-data key, other builds from
                // "InstallChannel", and each has its own fallback name; checkAppUpdate picks the
                // channel the same way.
                String channelName;
                if (ActivityLauncher.isGameToolsApp() || ActivityLauncher.isIccGameApp()) {
                    channelName = AndroidApkPackage.getMetaData(homeActivity, "UMENG_CHANNEL");
                    if (channelName == null) {
                        channelName = "tool_welvavan";
                    }
                } else {
                    channelName = AndroidApkPackage.getMetaData(homeActivity, "InstallChannel");
                    if (channelName == null) {
                        channelName = "floor_welvavan";
                    }
                }

                VersionModule.getInstance().requestVersionCount(lcPackName, channelName);
                break;
			}
		}
	};

	/**
	 * Returns null until an intent carrying "nextintent" arrives.
	 */
	public String getNextIntent() {
		return pendingNextIntent;
	}

    /**
     * Routes the intent by its "nextintent" name. Message history needs a MsgCounts extra; the
     * detail screens take "id" and "model", both defaulting to 0; the parallel names open the
     * manager or start the install check. Unknown names are only stored.
     */
    private void handleNextIntent(Intent intent) {
        String nextIntent = intent.getStringExtra("nextintent");
        if (nextIntent != null) {
            pendingNextIntent = nextIntent;
            MsgCounts msgCounts = (MsgCounts) intent.getSerializableExtra("msgCounts");
            if (nextIntent.equals("MessageHistoryActivity") && null != msgCounts) {
                ActivityLauncher.openMessageHistory(HomeActivity.this, msgCounts);
                StatisticsManager.getInstance().sendEvent("enter_message_center_by_notification_and_red_tip");
            } else {
                long ID = intent.getLongExtra("id", 0);
                int Model = intent.getIntExtra("model", 0);

                if (nextIntent.equals("ResourceCuzAcitivity")) {
                    ActivityLauncher.openGameRecommendPush(HomeActivity.this, ID, Model);
                } else if (nextIntent.equals("TopicDetailActivity")) {
                    ActivityLauncher.openTopicDetailPush(HomeActivity.this, ID, Model);
                } else if (nextIntent.equals("NewsDetailActivity")) {
                    ActivityLauncher.openNewsPush(HomeActivity.this, ID, Model);
                } else if (nextIntent.equals("ActionDetailActivity")) {
                    ActivityLauncher.openActionDetailDefault(HomeActivity.this, ID, true);
				// begin parallel game redirect
				} else {
					String title = intent.getStringExtra("title");
					if(nextIntent.equals("ParallelGameMgrActivity")){
						Intent in = new Intent(AppContext.getInstance().getAppContext(), ParallelGameMgrActivity.class);
						in.putExtra("title",title);
						this.startActivity(in);
					}else if("ParallelActivity".equals(nextIntent)){
						String packageName = intent.getStringExtra("packageName");
            			String pluginPackageName = intent.getStringExtra("pluginPackageName");
            			String pluginAppName = intent.getStringExtra("appName");
            			int pluginVersionCode = intent.getIntExtra("versionCode", 0);
            			final ParallelGameInfo parallelGameInfo = new ParallelGameInfo(packageName, pluginPackageName, pluginVersionCode, pluginAppName, nextIntent);
            			// The installed parallel apps are read off the main thread. The result
            			// comes back through mainHandler, whose queue onDestroy clears.
            			AsyncTaskCenter.getInstance().executeInNewThread(new Runnable() {
							@Override
							public void run() {
								final List<ParallelAppInfo> dataInfoList = ParallelAppManager.getInstalledApps();
								mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                    	checkParallelGameInstalled(dataInfoList, parallelGameInfo);
                                    }
                                });
							}
            			});
					}
				}
				// end parallel game redirect
            }
        }
    }

	/**
	 * Takes the following count from the app-wide message count each time the count broadcast
	 * arrives.
	 */
	private class MsgCountReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
            bbsFollowingMsgCount = HTApplication.getMsgCount();
			updateBbsMsgBadge();
		}
	}

	/**
	 * The two sources of the forum badge: following messages and action messages.
	 */
	private long bbsFollowingMsgCount = 0;
	private long bbsActionMsgCount = 0;

	/**
	 * Example: 60 following and 50 action messages make 110, shown as "99+"; a sum of 0 hides the
	 * badge.
	 */
	private void updateBbsMsgBadge() {
		long msgCount = bbsFollowingMsgCount + bbsActionMsgCount;
		if (msgCount > 0) {
			bbsTipText.setVisibility(View.VISIBLE);
			String s1 = msgCount > 99 ? "99+" : String.valueOf(msgCount);
			bbsTipText.setText(s1);
		} else {
			bbsTipText.setVisibility(View.GONE);
		}
	}

	/**
	 * Acts only when "id" names the signed-in user, with -1 meaning the extra is absent. "content"
	 * is shown as a toast; then the session is cleared, logout is announced, message counts are
	 * wiped and login listeners are told.
	 */
	private class KickUserReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
			long uid = intent.getLongExtra("id", -1);
			String session = intent.getStringExtra("content");
			if (uid != -1 && UserSessionManager.getInstance().isLoggedIn() && UserSessionManager.getInstance().getUserid() == uid) {
                if (session != null) {
					ActivityLauncher.showToastError(HomeActivity.this, session);
                }
                UserSessionManager.getInstance().logout();
                Logger.i("KickUserReceiver.onReceive", "" + UserSessionManager.getInstance().isLoggedIn());
                ServiceHelper.notifyLogout();
                ServiceHelper.clearMsgCount();
                HTApplication.setMsgCounts((MsgCounts) null);
				ServiceHelper.notifyLoginChanged();
            }
        }

    }

    /**
     * The newer path asks VersionModule under TAG and finishes in onVersionInfoReceived. The older
     * path runs versionCheckTask and offers the dialog only for status 1, a higher version code
     * and updateType 1.
     */
    protected void checkAppUpdate(boolean useNew) {
        Logger.logFormat(TAG, "isNewUpdate %s", useNew ? "true" : "false");

        if (useNew) {
            String lcPackName = AndroidApkPackage.getPackageName(homeActivity);

            String channelName;
            if (ActivityLauncher.isGameToolsApp() || ActivityLauncher.isIccGameApp()) {
                channelName = AndroidApkPackage.getMetaData(homeActivity, "UMENG_CHANNEL");
                if (channelName == null) {
                    channelName = "tool_welvavan";
                }
            } else {
                channelName = AndroidApkPackage.getMetaData(homeActivity, "InstallChannel");
                if (channelName == null) {
                    channelName = "floor_welvavan";
                }
            }

			VersionModule.getInstance().requestVersionInfo(lcPackName, channelName, TAG);
        } else {
            versionCheckTask.setDelegate(new RequestDelegate() {
                @Override
                public void onStart(HttpResponse response) {
                }

                @Override
                public void onFailure(HttpResponse response) {
                }

                @Override
                public void onSuccess(HttpResponse response) {
                    if (response.getStatus() == 1) {
                        UpdateInfo verInfo = (UpdateInfo) response.getData();
                        if (verInfo.getVersionCode() > AndroidApkPackage.getVersionCode(HomeActivity.this)) {
                            if (1 == verInfo.getUpdateType()) {
                                showUpdateDialog(verInfo.getMessage(), verInfo.getAddress());
                            }
                        }
                    }
                }
            });
            versionCheckTask.execute();
        }
    }

	/**
	 * show update dialog
	 *
	 * @param szMessage
	 *            show msg body
	 * @param szUrl
	 *            download address
	 */
	protected void showUpdateDialog(String szMessage, final String szUrl) {
        // Nothing is built while the activity is finishing. Cancel dismisses; the middle button
        // opens the URL; confirm downloads the APK into the base directory under a name chosen by
        // build type, and DownloadCallback installs it.
        if (!isFinishing()) {
            final Dialog dialog = new Dialog(this, ThemeUtils.getDialogStyle());
            View layout = LayoutInflater.from(this).inflate(R.layout.include_dialog_three, null);
            TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
            tv_title.setText("版本更新");
            TextView tv_msg = (TextView) layout.findViewById(R.id.tv_msg);
            tv_msg.setText(szMessage);
            dialog.setContentView(layout);

			if (!isFinishing()) {
				dialog.show();
			}

            layout.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            layout.findViewById(R.id.tv_other).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    ActivityLauncher.openUrl(HomeActivity.this, szUrl);
                }
            });

            layout.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (ActivityLauncher.isIccGameApp()) {
                        new UtilsDownloadFile(HomeActivity.this, StoragePaths.getBaseDir() + "iccgame.apk", true,
                                new DownloadCallback()).execute(szUrl);
                    } else if (ActivityLauncher.isGameToolsApp()) {
                        new UtilsDownloadFile(HomeActivity.this, StoragePaths.getBaseDir() + "tool.apk", true,
                                new DownloadCallback()).execute(szUrl);
                    } else {
                        new UtilsDownloadFile(HomeActivity.this, StoragePaths.getBaseDir() + "floor.apk", true,
                                new DownloadCallback()).execute(szUrl);
                    }
                }
            });
        }
    }

    /**
     * Creates the launcher shortcut only while AppSettings reports that the first icon has not
     * been created.
     */
    protected void startBbsService() {
        if (!AppSettings.isFirstCreateIcon()) {
            MiuiUtils.createShortcut(this, BBSAppStart.class, R.string.app_name, HTApplication.appIcon);
        }
    }

    /**
     * Old sessions are migrated first so isLoggedIn sees them, and a signed-in user gets a profile
     * refresh. Otherwise the MiCommplatform login starts only when MiuiUtils reports a version
     * other than nomi, the channel matches, a uid is stored and auto login is enabled.
     */
    private void autoLoginOnStart() {
        UserSessionManager.getInstance().migrateOldSession();
        if (UserSessionManager.getInstance().isLoggedIn()) {
            HTApplication.onLoginSuccess();
			AccountModule.getInstance().refreshUserInfo();
        } else if (MiuiUtils.getMiuiVersion() != Constants.MiVer.nomi) {
            if (HTApplication.getChannel().equals("tool_xiaomi")) {
                if (SettingsManager.getInstance().getMiUid() != 0 && SettingsManager.getInstance().isMiAutoLoginEnabled()) {
                    startMiLogin();
                }
            }

        }
    }

    private void startMiLogin() {
		// The activity is both the context and the listener, so the result arrives in
		// finishLoginProcess.
		MiCommplatform.getInstance().miLogin(homeActivity, homeActivity);
    }

    @Override
    public void finishLoginProcess(int code, MiAccountInfo info) {
        if (code == 0) {
            miAccountInfo = info;
            loginHandler.sendEmptyMessage(30000);
        } else if (-18006 == code) {
            loginHandler.sendEmptyMessage(70000);
        } else {
            loginHandler.sendEmptyMessage(40000);
        }
    }

    /**
     * On 30000, stores the account uid and posts a session check of type 1 with that uid and
     * session id; success marks the app as logged in.
     */
    private Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 30000:
                SettingsManager.getInstance().setMiUid(miAccountInfo.getUid());
				SessionCheckRequest loginMiRequest = new SessionCheckRequest();
				loginMiRequest.setRequestType(1);
                loginMiRequest.setUserId(miAccountInfo.getUid());
                loginMiRequest.setSession(miAccountInfo.getSessionId());

                loginMiRequest.setDelegate(new RequestDelegate() {
                    @Override
                    public void onStart(HttpResponse res) {
                    }

                    @Override
                    public void onFailure(HttpResponse res) {
                    }

                    @Override
                    public void onSuccess(HttpResponse res) {
                        HTApplication.onLoginSuccess();
                    }
                });
                loginMiRequest.executePostDefault();
                break;
            }
        }
    };

	/**
	 * Reads a last-tip time and a comma-separated list of app ids. Example: time 0 and list
	 * "101,205" pass the one-day test of 86,400,000 ms. If the stored record for 205 has a
	 * finished download, one toast is shown, the time is set to now, the list is cleared and the
	 * scan stops. A non-numeric entry in either value resets both.
	 */
	private void checkAutoUpdateTip() {
		long currentTime = System.currentTimeMillis();
		try {
			long preTime = Long.parseLong(DraftPrefs.getInstance().getString("pre_automatic_update_apk_time", "0"));
			String downloadRecord = DraftPrefs.getInstance()
				.getString("pre_automatic_update_record", "");
			if ((currentTime - preTime) > 86400000L && !CollectionUtils.isNullOrEmpty(downloadRecord)) {
				String[] itemRecords = downloadRecord.split(",");
				List<ResDbInfo> resourceRecord = ResDbHelper.getInstance().queryAll();
				if (!CollectionUtils.isNullOrEmpty(itemRecords) && !CollectionUtils.isNullOrEmpty(resourceRecord)) {
					for (int i = 0; i < itemRecords.length; i++) {
						long appId = Long.parseLong(itemRecords[i]);
						for (ResDbInfo info : resourceRecord) {
							GameInfo downloadInfo = ResDbInfo.getInfo(info);
							ResourceState downloadTask = ResourcePool.getInstance().getGameState(downloadInfo);
							if (downloadTask.getState() == ResourceState.State.SUCCESS && appId == info.appid) {
								ActivityLauncher.showToastInfo(homeActivity, homeActivity.getResources().getString(R.string.automatic_update_apk_tip));
								DraftPrefs.getInstance().put("pre_automatic_update_apk_time", String.valueOf(currentTime));
								DraftPrefs.getInstance().put("pre_automatic_update_record", "");
								return;
							}
						}
					}
				}
			}
		} catch (NumberFormatException e) {
			Logger.e(TAG, "autoUpdateApkTip have a NumberFormatException " + e);
			DraftPrefs.getInstance().put("pre_automatic_update_apk_time", String.valueOf(currentTime));
			DraftPrefs.getInstance().put("pre_automatic_update_record", "");
		}
	}

	/**
	 * On the forum tab, a signed-in user's current message count is passed with 0 to
	 * ServiceHelper, and the forum refreshes once if the timer fired. The profile tab hides its
	 * dot for good. Every call ends by updating the checked state and the theme pictures.
	 */
	protected void selectTab(int position) {
		selectedTab = position;
		if (position == TAB_BBS) {
            if (HTApplication.getMsgCount() > 0 && UserSessionManager.getInstance().isLoggedIn()) {
                ServiceHelper.updateMsgCount(HTApplication.getMsgCount(), 0);
			}

			if (needsRefresh) {
                ServiceHelper.refreshBbs();
			}
			needsRefresh = false;
        } else if (position == TAB_PROFILE) {
            // dismiss dot
			findViewById(R.id.me_tip).setVisibility(View.GONE);
			DownloadController.getInstance().putBoolean(STORAGE_HOT_DOT_KEY, false);
		}

		updateTabSelectionState();
		refreshThemeTabImages();
	}

	/**
	 * Marks only the tab at selectedTab as selected and checked, and clears the others.
	 */
	public void updateTabSelectionState() {

		for (int i = 0; i < bottomTabs.size(); i++) {
			BottomTab bottomTab = bottomTabs.get(i);
			bottomTab.tabImage.setSelected(i == selectedTab);
			bottomTab.tabText.setChecked(i == selectedTab);
		}
	}

	/**
	 * up back to launcher
	 */
	public void returnToLauncher() {
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addCategory(Intent.CATEGORY_HOME);
		startActivity(i);
	}

	/**
	 * The config reply reaches onToolConfigReceived, which then starts the update check.
	 */
	private void initVersionManager() {
        VersionModule.getInstance().requestConfig();
	}

	/**
	 * On API 23 and above, asks for all four permissions together when any one is missing;
	 * onRequestPermissionsResult matches request code 1.
	 */
	private void requestStoragePermissions() {
		if (VersionUtils.isSdkAtLeast23() &&
				(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
				PackageManager.PERMISSION_GRANTED ||
				ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) !=
				PackageManager.PERMISSION_GRANTED ||
				ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
				PackageManager.PERMISSION_GRANTED ||
				ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
				PackageManager.PERMISSION_GRANTED)) {
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION},
					1);
		}
	}

	/**
	 * Needs both storage permissions on API 23 and above. The app directory is always reset under
	 * the root, and only the download, resource and ROM directories still under the internal
	 * storage path move to their external defaults.
	 */
	private void relocateStorageIfPermitted() {
		if (VersionUtils.isSdkAtLeast23()
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
				PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) ==
				PackageManager.PERMISSION_GRANTED) {

			AppContext.getInstance().setAppDir(new File(AppContext.getInstance().getRootDir().getAbsolutePath() + File.separator + FrameworkConfig.getAppDirName()));

			String installAppDir = FileUtils.getInternalStorageDir(homeActivity).getAbsolutePath();
			if (DownloadController.getInstance().getStorageDir().startsWith(installAppDir)) {
				DownloadController.getInstance().setStorageDir(AppContext.getInstance().getRootDir().getAbsolutePath());
			}
			if (DownloadController.getInstance().getResourceDir().startsWith(installAppDir)) {
				DownloadController.getInstance().setResourceDir(DownloadController.getInstance().getDefaultResourceDir());
			}

			if (DownloadController.getInstance().getRomDir().startsWith(installAppDir)) {
				String ROMS_DEFAULT_DIR = AppContext.getInstance().getStorageRoot().getAbsolutePath() + File.separator + "Emulator" + File.separator + "ROMS";
				DownloadController.getInstance().setRomDir(ROMS_DEFAULT_DIR);
			}
		}
	}

	/**
	 * One bar entry: icon, checkable label, badge view and the attribute of its default icon,
	 * which onResourceRecommend may replace.
	 */
	private class BottomTab {
		PipelineView tabImage;
		CheckedTextView tabText;
		View tabTipView;
		int tabAttrId;

		public BottomTab(PipelineView image, CheckedTextView text, View tip, int attrId) {
			tabImage = image;
			tabText = text;
			tabTipView = tip;
			tabAttrId = attrId;
		}
	}

	/**
	 * No-op image listener, so callers override only the callbacks they need.
	 */
	class EmptyImageListener implements PipelineView.ImageStateListener {

		@Override
		public void onFinalImageSet(Drawable drawable) {
			// do nothing
		}

		@Override
		public void onFailure() {
			// do nothing
		}

		@Override
		public void onProgress(float percentage) {
			// do nothing
		}
	}

	/**
	 * Swaps the run image to the theme's pressed picture on press and back to the normal one on
	 * release, applying the brightness filter each time; does nothing without a theme.
	 */
	HlxTouchImagView.TouchCallBack touchImageListener = new HlxTouchImagView.TouchCallBack() {

		@Override
		public void onPressed() {
			if (theme != null) {
				rootRunImage.setImageUri(ImageFileUtils.getUriForPath(ThemeDressUp.getTabPressedImage(theme)), startCrackConfig, new EmptyImageListener() {
					@Override
					public void onFinalImageSet(Drawable drawable) {
						ThemeDressUp.applyBrightnessFilter(homeActivity, rootRunImage.getDrawable());
					}
				});
			}
		}

		@Override
		public void onReleased() {
			if (theme != null) {
				rootRunImage.setImageUri(ImageFileUtils.getUriForPath(ThemeDressUp.getTabNormalImage(theme)), startCrackConfig, new EmptyImageListener() {
					@Override
					public void onFinalImageSet(Drawable drawable) {
						ThemeDressUp.applyBrightnessFilter(homeActivity, rootRunImage.getDrawable());
					}
				});
			}
		}

	};


	/**
	 * Refreshes the signed-in user's profile and, when a location fix exists, uploads it.
	 */
	private class ProfileRefreshReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			ProfileManager.getInstance().requestProfileRefresh(null, UserSessionManager.getInstance().getUserid());
			refreshLocation();
		}
	}

	/**
	 * Resets to the default theme only when the current theme is not already the default (id 0),
	 * then announces it the same way the other theme paths do.
	 */
	private class ThemeResetReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {

			HlxTheme hlxTheme = ThemeDressUp.getCurrentTheme();
			if (hlxTheme != null && hlxTheme.id != 0) {
				hlxTheme = ThemeDressUp.createDefaultTheme();
				ThemeDressUp.saveCurrentTheme(hlxTheme);
				EventNotifyCenter.notifyEvent(PrefConstants.class, 1, hlxTheme);
			}
		}
	}

}
