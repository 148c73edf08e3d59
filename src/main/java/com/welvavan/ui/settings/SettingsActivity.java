/*
 * Runs the settings screen. onCreate registers an event handler, looks up the views, fills them
 * from the AppSettings singleton and then attaches listeners. onResume refreshes the download path
 * and the logout row. Checkbox toggles go through onCheckedChanged, which writes most flags
 * straight to AppSettings, and row taps go through one click listener that branches on the view
 * id. The find-game switch waits on the server: setFindGame asks AccountModule, and the result
 * comes back through the weakly referenced message handler, which either stores the new state or
 * flips the box back. Cache sizing, cache clearing and the update check report back through
 * callbacks.
 */
package com.welvavan.ui.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavan.AppBuildConfig;
import com.welvavan.HTApplication;
import com.welvavan.Navigator;
import com.welvavan.StoragePaths;
import com.welvavan.bbs.R;
import com.welvavan.build.BuildInfo;
import com.welvavan.controller.SdCardController;
import com.welvavan.data.SessionManager;
import com.welvavan.data.UpdateInfo;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.async.AsyncTaskCenter;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.framework.base.widget.dialog.MenuDialog;
import com.welvavan.http.base.RequestListener;
import com.welvavan.http.base.ResponseData;
import com.welvavan.http.other.VersionCheckRequest;
import com.welvavan.http.request.HttpRequest;
import com.welvavan.manager.GlobalSwitchManager;
import com.welvavan.manager.userinfo.UserDataManager;
import com.welvavan.module.ServerUrls;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.account.AccountModule;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.ui.game.h5.manager.H5GameManager;
import com.welvavan.utils.AppSettings;
import com.welvavan.utils.CacheUtil;
import com.welvavan.utils.UtilsDownloadFile;
import com.welvavan.utils.UtilsMenu;
import com.welvavan.version.VersionDialog;
import com.welvavan.widget.dialog.GlobalDialog;
import com.welvavan.widget.dialog.ThumbnailModeDialog;
import com.welvavan.widget.dialog.standard.ThreeChoiceDialog;
import com.simple.colorful.ThemeSetterHost.ThemeBuilder;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.ListViewColorSetter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Properties;

/**
 * 设置界面
 */
public class SettingsActivity extends HTBaseActivity implements CompoundButton.OnCheckedChangeListener {

    public static final String TAG = SettingsActivity.class.getSimpleName();

    /**
     * These switches report through onCheckedChanged once bindListeners has run. The browser
     * switch is the exception and is handled by clickListener.
     */
    private CheckBox autoUpdateCheckBox;
    private CheckBox findGameCheckBox;
    /**
     * bindListeners gives this box a click listener rather than a checked-change listener, so its
     * stored value is toggled by the click branch and never by onCheckedChanged.
     */
    private CheckBox browserCheckBox;
    private CheckBox deleteApkCheckBox;
    private CheckBox autoPlayVideoCheckBox;
    private CheckBox autoUpdateWifiCheckBox;

    private TextView versionText;
    private TextView privacyText;
    private TextView individuationText;
    private TextView destroyAccountText;
    /**
     * Its text is chosen once in initViewState from one of two string resources, depending on
     * Navigator.isHuatiBuild().
     */
    private TextView contentProviderText;

    private View logoutContainer;

    /**
     * initViewState shows or hides these three rows together, using the single
     * GlobalSwitchManager.isPlatformFlag() value.
     */
    private View autoUpdateContainer;
    private View deleteApkContainer;
    private View browserContainer;

    /**
     * Rewritten by updatePicNetMode and updateVideoNetMode at start-up, and by the mode dialog
     * listeners after the user picks a mode.
     */
    private TextView picNetModeText;
    private TextView videoNetModeText;
    /**
     * Filled asynchronously by loadCacheSize, set to 0M by clearCache, and read back as text by
     * showClearCacheDialog to decide whether anything can be cleared.
     */
    private TextView cacheSizeText;

    /**
     * Self reference assigned in onCreate before initViewState runs. The helpers and listeners
     * call activity.getResources() and pass activity as a context, so it must be set first.
     */
    private SettingsActivity activity;
    private RelativeLayout downloadPathLayout;
    /**
     * One request object reused by every checkUpdate call and cancelled in onDestroy.
     */
    private VersionCheckRequest updateRequest = new VersionCheckRequest();
    private TextView downloadPathText = null;

    /**
     * Holds this activity only weakly. It is added to EventNotifyCenter in onCreate and removed in
     * onDestroy.
     */
    private CallbackHandler callbackHandler = new SettingsMessageHandler(this);

    /**
     * Kept so showClearCacheDialog can refuse to open a second menu while one is showing, and so
     * the item listener can dismiss it.
     */
    private MenuDialog cacheDialog = null;
    /**
     * Written on a worker thread by loadCacheSize and read in that task's completion callback.
     */
    private long cacheSize = 0;
    /**
     * Preference key in SdCardController. openDownloadPath stores false under it when it hides the
     * download path tip.
     */
    private static final String DOWNPATH_HOT_DOT_KEY = "downpath_hot_dot";

    /**
     * One dispatcher for the tappable rows and the browser checkbox, branching on the view id. The
     * blacklist, destroy-account and collected-info rows first send the user to login when
     * SessionManager reports no session.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The new value is the stored flag inverted, not the box's state. For example, a
            // stored false becomes true, and setDownloadByBrowser then shows its warning dialog.
            if (R.id.browser == id) {
                boolean isBrowserDownload = AppSettings.getInstance().isDownloadByBrowser();
                setDownloadByBrowser(!isBrowserDownload);
            } else if (R.id.tv_notification == id) {
                Navigator.openMsgSettings(activity);
                StatisticsManager.getInstance().onEvent("click_settings_message_manager");

            } else if (R.id.tv_blacklist_management == id) {

                if (!SessionManager.getInstance().isLoggedIn()) {
                    Navigator.requireLogin(activity);
                } else {
                    Navigator.openBlacklistManagement(activity);
                }

            } else if (R.id.rly_clear_cache == id) {
                showClearCacheDialog();
                StatisticsManager.getInstance().onEvent("click_settings_clear_caches");

            } else if (R.id.rlv_netmod_pic == id) {
                // The dialog gets the current stored mode and the PICTURE kind. picNetModeListener
                // only relabels picNetModeText with the mode that was picked.
                new ThumbnailModeDialog(activity, AppSettings.getInstance().getPicNetMode(),
                        AppSettings.SettingsMode.PICTURE, picNetModeListener).show();
                StatisticsManager.getInstance()
                        .onEvent("click_settings_topic_list_picture_thumbnail");


            } else if (R.id.rlv_netmod_video == id) {
                new ThumbnailModeDialog(activity, AppSettings.getInstance().getVideoNetMode(),
                        AppSettings.SettingsMode.VIDEO, videoNetModeListener).show();


            } else if (R.id.tv_feedback == id) {

                Navigator.openFeedbackSet(activity);
                StatisticsManager.getInstance().onEvent("click_settings_feedback");

            } else if (R.id.ly_logout == id) {
                // Logout confirmation. The left button just dismisses and the center button does
                // nothing. The right button stops all H5 games, dismisses, then calls logout(),
                // which finishes this screen.
                final ThreeChoiceDialog dialog = new ThreeChoiceDialog(activity);
                dialog.setTitle(activity.getString(R.string.logout));

                dialog.setTitleColor(ThemeUtils.getThemeColor(
                        activity, R.attr.textColorDialogTitle));
                dialog.setMessageText(activity.getString(R.string.logout_tip));
                dialog.setLeftTextColor(ThemeUtils.getThemeColor(
                        activity, R.attr.textColorDialogTitle));
                dialog.setLeftText(activity.getString(R.string.cancel));
                dialog.setRightText(activity.getString(R.string.confirm_logout));
                dialog.setRightTextColor(ThemeUtils.getThemeColor(
                        activity, R.attr.textColorTertiaryNew));
                dialog.setListener(new ThreeChoiceDialog.ChoiceListener() {
                    @Override
                    public void onLeftChoice() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCenterChoice() {
                    }

                    @Override
                    public void onRightChoice() {
                        H5GameManager.getInstance().stopAllGames();
                        dialog.dismiss();
                        logout();
                    }
                });
                dialog.showSafely();
            } else if (R.id.tv_version == id) {
                // The update check runs even when logged out. checkUpdate decides between a
                // pending dialog and a network request.
                checkUpdate();

                StatisticsManager.getInstance().onEvent("click_settings_check_update");
            } else if (R.id.tv_privacy == id) {
                // Opens the fixed privacy page through Navigator.openBrowser, with no login check.
                Navigator.openBrowser(activity,
                        "https://www.portal.example/protocol/protection_guidelines.html",
                        "隐私政策");
            } else if (R.id.tv_destroy_account == id) {
                if (!SessionManager.getInstance().isLoggedIn()) {
                    Navigator.requireLogin(activity);
                } else {
                    // The URL carries the session key, so it is built only after the login check
                    // above.
                    Navigator.openBrowser(activity, buildDestroyAccountUrl(), "注销账号");
                }
            } else if (R.id.tv_individuation_entry == id) {
                Navigator.openIndividuation(activity);
            } else if (R.id.tv_person_information_collect_list == id) {
                if (!SessionManager.getInstance().isLoggedIn()) {
                    Navigator.requireLogin(activity);
                } else {
                    // The session key is concatenated directly onto the URL as the _key parameter,
                    // unlike buildDestroyAccountUrl, which goes through the HttpRequest builder.
                    String _key = SessionManager.getInstance().getSessionKey();
                    String url = ServerUrls.userInfoListUrl + "?_key=" + _key;
                    Navigator.openBrowser(activity, url, "");
                }
            } else if (R.id.tv_third_party_information_share_list == id) {
                // Opens a fixed page, with no login check and an empty title.
                String url = "https://www.portal.example/protocol/sdk_catalog.html";
                Navigator.openBrowser(activity, url, "");
            }
        }
    };

    /**
     * Maps the picked mode to a label, the same way updatePicNetMode does. A value other than the
     * three NetworkMode constants leaves the text unchanged.
     */
    ThumbnailModeDialog.OnModeChangeListener picNetModeListener
            = new ThumbnailModeDialog.OnModeChangeListener() {

        @Override
        public void onModeSelected(int mode) {
            if (AppSettings.NetworkMode.ALL == mode) {
                picNetModeText.setText(activity.getResources().getString(R.string.netmod_all));
            } else if (AppSettings.NetworkMode.ONLY_WIFI == mode) {
                picNetModeText.setText(activity.getResources()
                        .getString(R.string.netmod_onlywifi));
            } else if (AppSettings.NetworkMode.NONE == mode) {
                picNetModeText.setText(activity.getResources().getString(R.string.netmod_none));
            }
        }

        @Override
        public void onDismissed() {
        }

    };

    /**
     * Video counterpart of picNetModeListener. It uses the same three-way mapping but writes
     * videoNetModeText.
     */
    ThumbnailModeDialog.OnModeChangeListener videoNetModeListener
            = new ThumbnailModeDialog.OnModeChangeListener() {

        @Override
        public void onModeSelected(int mode) {
            if (AppSettings.NetworkMode.ALL == mode) {
                videoNetModeText.setText(activity.getResources().getString(R.string.netmod_all));
            } else if (AppSettings.NetworkMode.ONLY_WIFI == mode) {
                videoNetModeText.setText(activity.getResources()
                        .getString(R.string.netmod_onlywifi));
            } else if (AppSettings.NetworkMode.NONE == mode) {
                videoNetModeText.setText(activity.getResources().getString(R.string.netmod_none));
            }
        }

        @Override
        public void onDismissed() {
        }
    };

    /**
     * Static nested class that holds only a WeakReference, so the event center's registration does
     * not keep the activity reachable. Each handler returns early once the reference is cleared,
     * and EventNotifyCenter routes messages by the number in each annotation.
     */
    private static class SettingsMessageHandler extends CallbackHandler {

        private WeakReference<SettingsActivity> activityRef;

        private SettingsMessageHandler(SettingsActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Forwards the status, the flag and the category to onSetFindGoodGameResult. That method
         * reverts the box only for the category 4 that setFindGame sends.
         */
        @EventNotifyCenter.MessageHandler(message = 642)
        public void onSetFindGoodGame(boolean status, boolean isGoodGame, int categoryID) {
            if (activityRef.get() == null) {
                return;
            }
            activityRef.get().onSetFindGoodGameResult(status, isGoodGame, categoryID);
        }

        /**
         * Forwards the result to updateGoodGameCheck, which mirrors the flag into findGameCheckBox
         * without re-triggering a request.
         */
        @EventNotifyCenter.MessageHandler(message = 641)
        public void onCheckMsgNotification(boolean status, AccountModule.CheckMsgNotificationInfo notification) {
            if (activityRef.get() == null) {
                return;
            }
            activityRef.get().updateGoodGameCheck(status, notification);
        }

        /**
         * On this message the activity re-syncs the account through handleLogin.
         */
        @EventNotifyCenter.MessageHandler(message = 545)
        public void onLogin() {
            if (activityRef.get() == null) {
                return;
            }
            activityRef.get().handleLogin();
        }

    }

    /**
     * 检查更新
     */
    private void checkUpdate() {
        // When AppSettings already marks a version dialog as pending, that dialog is shown at once
        // and no request is sent.
        if (AppSettings.getInstance().isVersionDialogPending()) {
            VersionDialog.newInstance(null).show(activity.getSupportFragmentManager(), null);

        } else {
            // onStart2 shows the loading overlay. Both onComplete2 and onError2 hide it before
            // doing anything else, so the overlay never outlives the request's callbacks.
            updateRequest.execute(new RequestListener() {
                @Override
                public void onComplete2(ResponseData response) {
                    activity.setLoadingVisible(false);
                    // Only a response with a total count of exactly 1 is read. Any other count
                    // hides the overlay and shows nothing.
                    if (response.getTotalCount() == 1) {
                        final UpdateInfo versionInfo = (UpdateInfo) response.getPayload();
                        // An update counts only when the server code is strictly greater. Equal
                        // codes, such as 120 against an installed 120, give the no-update toast.
                        // When the server code is newer, the dialog appears only if updateType is
                        // above 0, so updateType 0 shows nothing at all.
                        if (versionInfo.getVersionCode() > BuildInfo.getVersionCode()) {
                            if (versionInfo.getUpdateType() > 0) {
                                showVersionUpdateDialog(versionInfo.getMessage(),
                                        versionInfo.getAddress());
                            }
                        } else {
                            Navigator.showToastInfo(activity, "当前没有可更新的版本。");
                        }
                    }
                }

                @Override
                public void onError2(ResponseData response) {
                    activity.setLoadingVisible(false);
                    Navigator.showToastMessage(activity, "网络错误");
                }

                @Override
                public void onStart2(ResponseData response) {
                    activity.setLoadingVisible(true);
                }
            });
        }
    }

    /**
     * Ignores progress reports. When the download reports state 3, it hands the saved file path to
     * Navigator.installApk.
     */
    private class DownloadProgressListener implements UtilsDownloadFile.ProgressCallback {

        @Override
        public void onProgress(int currentSize, int totalSize) {
        }

        @Override
        public void onStateChanged(int state, String downloadPath) {
            if (state == 3) {
                Navigator.installApk(downloadPath);
            }
        }
    }


    /**
     * Shows a progress overlay, clears the caches on a worker thread through AsyncTaskCenter, then
     * hides the overlay, sets the label to 0M and shows a toast. The finishing and destroyed check
     * stops the callback from touching the views of a screen that has already gone.
     */
    private void clearCache() {

        setProgressText("正在清理...");
        setLoadingVisible(true);

        AsyncTaskCenter.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                CacheUtil.clearAllCache(activity);
            }
        }, new AsyncTaskCenter.Callback2() {
            @Override
            public void onCallback() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                setLoadingVisible(false);
                cacheSizeText.setText("0M");
                Navigator.showToastLong(activity, "清除成功");
            }
        });
    }

    /**
     * Builds the destroy-account page URL with HttpRequest's builder, adding the session key, the
     * device code and the market id as query parameters. The click listener calls it only after
     * confirming a session exists.
     */
    private String buildDestroyAccountUrl() {
        String sessionKey = SessionManager.getInstance().getSessionKey();
        String deviceCode = DeviceUtils.getDeviceCode();
        HttpRequest request = HttpRequest.HttpRequestBuilder.create()
                .setPath(ServerUrls.viewDestroyIndexUrl)
                .addQuery("_key", sessionKey)
                .addQuery("device_code", deviceCode)
                .addQuery("market_id", String.valueOf(HTApplication.getMarketId())).build();
        return request.buildUrl();
    }

    /**
     * Ignores failed checks and null info. The listener is detached around setChecked, so
     * mirroring the server value does not fire onCheckedChanged and send a fresh setFindGame
     * request.
     */
    private void updateGoodGameCheck(boolean result, AccountModule.CheckMsgNotificationInfo info) {
        if (!result) {
            return;
        }
        if (info != null) {
            findGameCheckBox.setOnCheckedChangeListener(null);
            findGameCheckBox.setChecked(info.isGoodGame());
            findGameCheckBox.setOnCheckedChangeListener(this);
        }
    }

    /**
     * Runs after the login message arrives. It re-syncs the account, whose answer later reaches
     * updateGoodGameCheck.
     */
    private void handleLogin() {
        syncAccountModule();
    }

    /**
     * On failure it shows a toast and, for category 4 only, sets the box to !isGoodGame with the
     * listener detached, undoing the user's toggle without re-sending. For example, switching on
     * sends true, and a failure puts the box back to false. On success it stores the box state
     * only when logged in, logs an event when the box is on, and always notifies StatusCodes
     * listeners with message 1037 and isGoodGame.
     */
    private void onSetFindGoodGameResult(boolean status, boolean isGoodGame, int categoryID) {
        if (!status) {
            Navigator.showToastInfo(activity, "设置失败, 网络问题");
            if (categoryID == 4) {
                findGameCheckBox.setOnCheckedChangeListener(null);
                findGameCheckBox.setChecked(!isGoodGame);
                findGameCheckBox.setOnCheckedChangeListener(this);
            }
            return;
        }

        if (SessionManager.getInstance().isLoggedIn()) {
            AppSettings.getInstance().setFindGame(findGameCheckBox.isChecked());

            if (findGameCheckBox.isChecked()) {
                Properties properties = StatisticsManager
                        .createProperties("open_find_game");
                StatisticsManager.getInstance().onEventProperties(properties);
            }
        }

        EventNotifyCenter.notifyEvent(StatusCodes.class, 1037, isGoodGame);
    }

    /**
     * Must run after findViews, because it dereferences those fields. onCreate calls it after
     * initViewState, so the initial setChecked calls fire no listener and neither rewrite settings
     * nor start a find-game request.
     */
    private void bindListeners() {
        autoUpdateCheckBox.setOnCheckedChangeListener(this);
        findGameCheckBox.setOnCheckedChangeListener(this);
        deleteApkCheckBox.setOnCheckedChangeListener(this);
        autoPlayVideoCheckBox.setOnCheckedChangeListener(this);
        autoUpdateWifiCheckBox.setOnCheckedChangeListener(this);

        browserCheckBox.setOnClickListener(clickListener);

        findViewById(R.id.tv_notification).setOnClickListener(clickListener);
        findViewById(R.id.tv_blacklist_management).setOnClickListener(clickListener);
        findViewById(R.id.rlv_netmod_pic).setOnClickListener(clickListener);
        findViewById(R.id.rlv_netmod_video).setOnClickListener(clickListener);
        findViewById(R.id.rly_clear_cache).setOnClickListener(clickListener);
        findViewById(R.id.tv_feedback).setOnClickListener(clickListener);
        findViewById(R.id.tv_person_information_collect_list).setOnClickListener(clickListener);
        findViewById(R.id.tv_third_party_information_share_list).setOnClickListener(clickListener);

        versionText.setOnClickListener(clickListener);
        privacyText.setOnClickListener(clickListener);
        individuationText.setOnClickListener(clickListener);
        destroyAccountText.setOnClickListener(clickListener);

        logoutContainer.setOnClickListener(clickListener);

        // The download path row has its own listener instead of a branch in clickListener.
        downloadPathLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDownloadPath();
            }
        });
    }

    /**
     * Copies the stored flags into the switches before any listener is attached, and fills the
     * version, provider and network-mode labels. It also starts the asynchronous cache size load
     * and applies the developer-mode and platform-flag visibility rules.
     */
    private void initViewState() {
        boolean isAutoUpdate = AppSettings.getInstance().isAutoUpdate();
        boolean isDownloadByBrowser = AppSettings.getInstance().isDownloadByBrowser();
        boolean isFindGame = AppSettings.getInstance().isFindGame();
        boolean isDeleteApkAfterInstall = AppSettings.getInstance().isDeleteApk();
        boolean isPlayVideo = AppSettings.getInstance().isAutoPlayVideo();

        autoUpdateCheckBox.setChecked(isAutoUpdate);
        browserCheckBox.setChecked(isDownloadByBrowser);
        findGameCheckBox.setChecked(isFindGame);
        deleteApkCheckBox.setChecked(isDeleteApkAfterInstall);
        autoPlayVideoCheckBox.setChecked(isPlayVideo);
        autoUpdateWifiCheckBox.setChecked(AppSettings.getInstance().isAutoUpdateInWifi());

        versionText.setText(String.format("检测新版本（本机%s）", BuildInfo.getVersionName()));

        contentProviderText.setText(Navigator.isHuatiBuild()
                ? getResources().getString(R.string.floor_content_provider)
                : getResources().getString(R.string.tool_content_provider));

        updatePicNetMode();

        updateVideoNetMode();

        // Returns at once. The size label is filled later by the background task's callback.
        loadCacheSize();

        // The developer row and its click handler exist only in developer mode. Otherwise the
        // whole block is hidden.
        if (AppContext.getInstance().isDeveloperMode()) {
            findViewById(R.id.ll_developer).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_developer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.openDeveloper(SettingsActivity.this);
                }
            });
        } else {
            findViewById(R.id.ll_developer).setVisibility(View.GONE);
        }

        // All three rows read the same global flag, so they are either all visible or all gone.
        autoUpdateContainer.setVisibility(GlobalSwitchManager.isPlatformFlag()
                ? View.VISIBLE : View.GONE);
        deleteApkContainer.setVisibility(GlobalSwitchManager.isPlatformFlag()
                ? View.VISIBLE : View.GONE);
        browserContainer.setVisibility(GlobalSwitchManager.isPlatformFlag()
                ? View.VISIBLE : View.GONE);
    }

    /**
     * Skips the sync when no one is logged in. It is called from onCreate and again after the
     * login message.
     */
    private void syncAccountModule() {
        if (SessionManager.getInstance().isLoggedIn()) {
            AccountModule.getInstance().syncAccount();
        }
    }

    /**
     * Hides two layouts inherited from HTBaseActivity and sets the back title.
     */
    private void initActionBar() {
        dmLayout.setVisibility(View.GONE);
        msgLayout.setVisibility(View.GONE);
        setBackTitle("设置");
    }

    /**
     * Casts each view to the type the fields expect. The download path row is cast to
     * RelativeLayout, so the layout must declare it as one.
     */
    private void findViews() {
        autoUpdateCheckBox = (CheckBox) findViewById(R.id.check_box_auto_update);
        findGameCheckBox = (CheckBox) findViewById(R.id.findgame);
        browserCheckBox = (CheckBox) findViewById(R.id.browser);
        deleteApkCheckBox = (CheckBox) findViewById(R.id.delete_apk);
        autoPlayVideoCheckBox = (CheckBox) findViewById(R.id.setting_cb_auto_play_video);
        autoUpdateWifiCheckBox = (CheckBox) findViewById(R.id.cb_auto_update_in_wifi);

        versionText = (TextView) findViewById(R.id.tv_version);
        privacyText = (TextView) findViewById(R.id.tv_privacy);
        individuationText = (TextView) findViewById(R.id.tv_individuation_entry);
        destroyAccountText = (TextView) findViewById(R.id.tv_destroy_account);

        picNetModeText = (TextView) findViewById(R.id.tv_topicpic_op);
        videoNetModeText = (TextView) findViewById(R.id.tv_topicvideo_op);

        cacheSizeText = (TextView) findViewById(R.id.tv_cache_size);

        logoutContainer = findViewById(R.id.ly_logout);

        downloadPathText = (TextView) findViewById(R.id.current_download_path);
        downloadPathLayout = (RelativeLayout) findViewById(R.id.rlv_download_path);
        contentProviderText = (TextView) findViewById(R.id.tv_Internet_content_provider);

        autoUpdateContainer = findViewById(R.id.rly_auto_update_container);
        deleteApkContainer = findViewById(R.id.rly_delete_apk_container);
        browserContainer = findViewById(R.id.rly_download_by_browser_container);
    }

    /**
     * The order matters. The handler is registered first, activity is set before initViewState
     * uses it, and the views are filled before bindListeners attaches listeners, so loading the
     * initial state writes nothing back.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);

        activity = this;

        initActionBar();
        findViews();
        initViewState();
        bindListeners();

        // Asks for an account sync at the end. Any find-game state it returns reaches the box
        // through the registered handler.
        syncAccountModule();

    }

    /**
     * Unregisters the handler and cancels any update request still in flight.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventNotifyCenter.remove(callbackHandler);
        updateRequest.cancel();
    }

    /**
     * The download path is re-read on every resume rather than once in onCreate, so returning from
     * another screen shows the current SdCardController path. The logout row follows the current
     * session state.
     */
    @Override
    protected void onResume() {
        super.onResume();

        updateDownloadPath();

        if (SessionManager.getInstance().isLoggedIn()) {
            logoutContainer.setVisibility(View.VISIBLE);
        } else {
            logoutContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Clears the user data, logs the event, opens the login page, hides the logout row and
     * finishes this screen.
     */
    private void logout() {
        UserDataManager.getInstance().logout();
        StatisticsManager.getInstance().onEvent("click_settings_logout");
        Navigator.openLoginPageWithStat(activity);
        logoutContainer.setVisibility(View.GONE);
        activity.finish();

    }

    /**
     * Turning the option on saves it, shows a warning dialog with a single confirm button and logs
     * an event. Turning it off only saves it.
     */
    private void setDownloadByBrowser(boolean isCheck) {
        if (isCheck) {
            AppSettings.getInstance().setDownloadByBrowser(true);
            GlobalDialog diagTip = new GlobalDialog(SettingsActivity.this, null);
            diagTip.setTitleAndMessageText("重要提示", "浏览器下载对大型游戏和PSP游戏无效");
            diagTip.setButtons(null, null, "确定更改");
            diagTip.showIfAlive();
            StatisticsManager.getInstance().onEvent("click_settings_download_by_browser");

        } else {
            AppSettings.getInstance().setDownloadByBrowser(false);
        }
    }

    /**
     * cacheSize is written on the worker and formatted in the callback, which returns early if the
     * activity is finishing or destroyed.
     */
    private void loadCacheSize() {
        AsyncTaskCenter.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                cacheSize = CacheUtil.getCacheSize();
            }
        }, new AsyncTaskCenter.Callback2() {
            @Override
            public void onCallback() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                cacheSizeText.setText(CacheUtil.formatSize(cacheSize));
            }
        });
    }

    /**
     * 更新下载路径
     */
    private void updateDownloadPath() {
        // The directory is created when it does not exist, then its absolute path goes into the
        // label.
        final String defaultBasePath = SdCardController.getInstance().getDownloadPath();
        File defaultBasePathFile = new File(defaultBasePath);
        if (!defaultBasePathFile.exists()) {
            defaultBasePathFile.mkdirs();
        }

        downloadPathText.setText(String.format("当前路径（%s）", defaultBasePathFile.getAbsolutePath()));
    }

    /**
     * When logged out, the box is put back to !check with the listener detached so the revert does
     * not re-enter this method, then login is required. When logged in, the request goes out with
     * category 4, and the box keeps its new state until onSetFindGoodGameResult confirms or
     * reverts it.
     */
    private void setFindGame(boolean check) {
        if (!SessionManager.getInstance().isLoggedIn()) {
            if (findGameCheckBox != null) {
                findGameCheckBox.setOnCheckedChangeListener(null);
                findGameCheckBox.setChecked(!check);
                findGameCheckBox.setOnCheckedChangeListener(this);
            }
            Navigator.requireLogin(activity);
        } else {
            AccountModule.getInstance().setFindGoodGame(check, 4);
        }
    }

    /**
     * Reads the stored picture mode and maps it to a label. Unknown values leave the label as it
     * was.
     */
    private void updatePicNetMode() {
        int mode = AppSettings.getInstance().getPicNetMode();
        if (AppSettings.NetworkMode.ALL == mode) {
            picNetModeText.setText(activity.getResources().getString(R.string.netmod_all));
        } else if (AppSettings.NetworkMode.ONLY_WIFI == mode) {
            picNetModeText.setText(activity.getResources().getString(R.string.netmod_onlywifi));
        } else if (AppSettings.NetworkMode.NONE == mode) {
            picNetModeText.setText(activity.getResources().getString(R.string.netmod_none));
        }
    }

    /**
     * Same mapping as updatePicNetMode, but for the stored video mode.
     */
    private void updateVideoNetMode() {
        int mode = AppSettings.getInstance().getVideoNetMode();
        if (AppSettings.NetworkMode.ALL == mode) {
            videoNetModeText.setText(activity.getResources().getString(R.string.netmod_all));
        } else if (AppSettings.NetworkMode.ONLY_WIFI == mode) {
            videoNetModeText.setText(activity.getResources().getString(R.string.netmod_onlywifi));
        } else if (AppSettings.NetworkMode.NONE == mode) {
            videoNetModeText.setText(activity.getResources().getString(R.string.netmod_none));
        }
    }

    /**
     * Returns early when a menu is already showing, or when CacheUtil.isNonZeroSize rejects the
     * label text, in which case a no-cache toast is shown. The decision uses the displayed label,
     * not the cacheSize field.
     */
    private void showClearCacheDialog() {
        if (cacheDialog != null && cacheDialog.isShowing())
            return;

        String cache = cacheSizeText.getText().toString();
        if (!CacheUtil.isNonZeroSize(cache)) {
            Navigator.showToastInfo(activity, "没有缓存可清理");
            return;
        }

        MenuDialog.ItemClickListener listener = new MenuDialog.ItemClickListener() {
            @Override
            public void onItemSelected(int index) {
                // Only item 0 dismisses the menu and starts clearCache. Other indexes are ignored
                // here.
                if (index == 0) {
                    cacheDialog.dismiss();
                    clearCache();
                }
            }
        };
        cacheDialog = UtilsMenu.createMenuDialog(activity, listener);
        cacheDialog.show(activity.getResources().getString(R.string.notif_cache_delete));
        int color = ThemeUtils.getThemeColor(activity, android.R.attr.textColorTertiary);
        cacheDialog.setTitleStyle(13, color);
    }

    /**
     * Opens the storage chooser, hides the tip view and stores false under DOWNPATH_HOT_DOT_KEY in
     * SdCardController.
     */
    private void openDownloadPath() {
        Navigator.openChooseSdCard(activity);
        findViewById(R.id.download_path_tip).setVisibility(View.GONE);
        SdCardController.getInstance().putBoolean(DOWNPATH_HOT_DOT_KEY, false);
        StatisticsManager.getInstance().onEvent("click_settings_current_path");
    }

    /**
     * 显示版本更新对话
     *
     * @param msg 提示信息
     */
    private void showVersionUpdateDialog(String msg, final String aurl) {
        // isFinishing is checked before the dialog is built and again just before show(), because
        // showing a Dialog on a finishing activity's window can fail.
        if (isFinishing()) {
            return;
        }

        final Dialog dialog = new Dialog(this, ThemeUtils.getDialogThemeResId());
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.include_dialog_three, null);
        ((TextView) dialogView.findViewById(R.id.tv_title)).setText("版本更新");
        ((TextView) dialogView.findViewById(R.id.tv_msg)).setText(msg);
        dialog.setContentView(dialogView);

        if (isFinishing()) {
            return;
        }
        dialog.show();

        // Three buttons. Cancel only dismisses. Other dismisses and opens aurl through
        // Navigator.openUrl. Confirm dismisses and downloads the package in the app.
        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialogView.findViewById(R.id.tv_other).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Navigator.openUrl(activity, aurl);
            }
        });

        dialogView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
                // A flavorId of 2 saves the file as client.apk, and any other flavor saves it as
                // floor.apk, both under StoragePaths.getBaseDir(). DownloadProgressListener
                // installs the file when the download reports completion.
                if(AppBuildConfig.flavorId == 2) {
                    UtilsDownloadFile downloadTask = new UtilsDownloadFile(activity,
                            StoragePaths.getBaseDir() + "client.apk", true,
                            new DownloadProgressListener());
                    downloadTask.execute(aurl);
                } else {
                    UtilsDownloadFile downloadTask = new UtilsDownloadFile(activity,
                            StoragePaths.getBaseDir() + "floor.apk", true,
                            new DownloadProgressListener());
                    downloadTask.execute(aurl);
                }
            }
        });
    }

    /**
     * Registers theme colors and drawables by view id so the theme switcher can restyle this
     * screen. ListViewColorSetter covers the divider views under the content root, and the builder
     * covers the rest. downloadPathText and picNetModeText are passed as objects rather than ids,
     * so they must already be assigned when this runs.
     */
    @Override
    protected void initThemeBuilder(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.initThemeBuilder(builder);
        ListViewColorSetter colorSetter = new ListViewColorSetter(
                (ViewGroup) findViewById(android.R.id.content));
        colorSetter.backgroundColor(R.id.split, R.attr.splitColor)
                .backgroundColor(R.id.split_block, R.attr.splitColorDim)
                .backgroundColor(R.id.block_split_top, R.attr.splitColor)
                .backgroundColor(R.id.block_split_bottom, R.attr.splitColor)
                .backgroundColor(R.id.view_divider, R.attr.splitColorDim);
        builder.withSetter(colorSetter)
                .setBackground(R.id.root_view, R.attr.splitColorDim)
                .setBackground(R.id.ly_child, R.attr.backgroundDefault)
                .setBackground(R.id.tv_message, R.attr.splitColorDim)
                .setTextColor(R.id.tv_message, R.attr.textColorGreen)
                .setTextColor(R.id.tv_notification, R.attr.textColorPrimaryNew)
                .compoundButtonDrawable(R.id.msg_notification, R.attr.drawableCheckBoxSetting)
                .setTextColor(R.id.tv_sound, R.attr.textColorPrimaryNew)
                .compoundButtonDrawable(R.id.msg_sound, R.attr.drawableCheckBoxSetting)
                .setTextColor(R.id.tv_vibration, R.attr.textColorPrimaryNew)
                .compoundButtonDrawable(R.id.vibration, R.attr.drawableCheckBoxSetting)
                .setTextColor(R.id.tv_browser, R.attr.textColorPrimaryNew)
                .setTextColor(R.id.delete_apk, R.attr.textColorPrimaryNew)
                .compoundButtonDrawable(R.id.delete_apk, R.attr.drawableCheckBoxSetting)
                .setBackground(R.id.tv_other, R.attr.splitColorDim)
                .setTextColor(R.id.tv_other, R.attr.textColorGreen)
                .setTextColor(R.id.tv_clear_cache, R.attr.textColorPrimaryNew)
                .setTextColor(R.id.tv_cache_size, R.attr.textColorPrimaryNew)
                .setTextColor(R.id.tv_delete_apk, R.attr.textColorPrimaryNew)
                .setTextColor(R.id.tv_download_by_browser, R.attr.textColorPrimaryNew)
                .setTextColor(R.id.tv_topicpic, R.attr.textColorPrimaryNew)
                .textColor(downloadPathText, R.attr.textColorPrimaryNew)
                .addSetter(new com.simple.colorful.setter.TextDrawableSetter(downloadPathText, R.attr.drawableArrowRight, 2))
                .textColor(picNetModeText, R.attr.textColorPrimaryNew)
                .setTextColor(R.id.tv_version, R.attr.textColorPrimaryNew)
                .setTextColor(R.id.tv_privacy, R.attr.textColorPrimaryNew)
                .setTextColor(R.id.tv_individuation_entry, R.attr.textColorPrimaryNew)
                .compoundDrawable(R.id.tv_version, R.attr.drawableArrowRight, 2)
                .compoundDrawable(R.id.tv_privacy, R.attr.drawableArrowRight, 2)
                .compoundDrawable(R.id.tv_individuation_entry, R.attr.drawableArrowRight, 2)
                .setTextColor(R.id.tv_feedback, R.attr.textColorPrimaryNew)
                .compoundDrawable(R.id.tv_feedback, R.attr.drawableArrowRight, 2)
                .setTextColor(R.id.tv_logout, R.attr.textColorPrimaryNew)
                .compoundDrawable(R.id.tv_logout, R.attr.drawableArrowRight, 2)
                .background(R.id.tv_notification, R.attr.listSelector)
                .background(R.id.rly_clear_cache, R.attr.listSelector)
                .background(R.id.rlv_download_path, R.attr.listSelector)
                .background(R.id.rlv_netmod_pic, R.attr.listSelector)
                .background(R.id.rlv_netmod_video, R.attr.listSelector)
                .background(R.id.tv_version, R.attr.listSelector)
                .background(R.id.tv_privacy, R.attr.listSelector)
                .background(R.id.tv_individuation_entry, R.attr.listSelector)
                .background(R.id.tv_feedback, R.attr.listSelector)
                .background(R.id.tv_logout, R.attr.listSelector)
                .background(R.id.tv_developer, R.attr.listSelector)
                .setTextColor(R.id.tv_developer, R.attr.textColorPrimaryNew);

    }

    /**
     * Every switch stores its flag in AppSettings at once, except findgame, which goes through
     * setFindGame and waits for the server. Auto-update calls prepareAutoUpdate before storing the
     * flag and logs only when switched on. delete_apk logs both the open and the close.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int viewId = buttonView.getId();
        if (R.id.check_box_auto_update == viewId) {
            AppSettings.getInstance().prepareAutoUpdate();
            AppSettings.getInstance().setAutoUpdate(isChecked);
            if (isChecked) {
                StatisticsManager.getInstance().onEvent("open_lock_screen_auto_update");
            }
        } else if (R.id.findgame == viewId) {
            setFindGame(isChecked);
        } else if (R.id.delete_apk == viewId) {
            AppSettings.getInstance().setDeleteApk(isChecked);
            if (isChecked) {
                StatisticsManager.getInstance().onEvent("delete_apk_open");
            } else {
                StatisticsManager.getInstance().onEvent("delete_apk_close");
            }
        } else if (R.id.setting_cb_auto_play_video == viewId) {
            AppSettings.getInstance().setAutoPlayVideo(isChecked);
        } else if (R.id.cb_auto_update_in_wifi == viewId) {
            AppSettings.getInstance().setAutoUpdateInWifi(isChecked);
        }
    }
}
