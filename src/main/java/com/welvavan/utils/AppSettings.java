package com.welvavan.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.welvavan.version.VersionInfo;
import com.welvavan.data.CloudIdInfo;
import com.welvavan.data.LegacySessionInfo;
import com.welvavan.data.LoginUserInfo;
import com.welvavan.framework.AppContext;

/**
 * The user's settings and small pieces of state, kept in the "settings" preferences file: the
 * session (key, login user, the old format), network modes for pictures and videos, download and
 * update switches, the juvenile mode, agreements, guides and counters. Objects are stored as
 * JSON.
 */
public class AppSettings {

    /** Network modes of pictures and videos. getNetworkMode may also hold a forced network type. */
    public static class NetworkMode {
        public static final int ALL = 0;
        public static final int WIFI = 1;
        public static final int ONLY_WIFI = WIFI;
        public static final int NONE = 2;
        public static final int FORCE_2G = 3;
        public static final int FORCE_WIFI = 4;
    }

    /** Which setting a network mode dialog edits. */
    public static class SettingsMode {
        public static final int THUMBNAIL = 0;
        public static final int PICTURE = THUMBNAIL;
        public static final int VIDEO = 1;
    }

    private static final String PREF_NAME = "settings";

    private static final String KEY_SESSION_KEY = "session_key";
    private static final String KEY_LOGIN_USER = "login_user";
    private static final String KEY_OLD_SESSION = "old_session";
    private static final String KEY_OLD_USER = "old_user";
    private static final String KEY_SESSION_EXTRAS = "session_extras";
    private static final String KEY_LOGIN_ACCOUNT = "login_account";
    private static final String KEY_CLOUD_ID_INFO = "cloud_id_info";
    private static final String KEY_HLX_THEME = "hlx_theme";
    private static final String KEY_LATEST_THEME_INFO = "latest_theme_info";
    private static final String KEY_PIC_NET_MODE = "pic_net_mode";
    private static final String KEY_VIDEO_NET_MODE = "video_net_mode";
    private static final String KEY_NETWORK_MODE = "network_mode";
    private static final String KEY_AUTO_UPDATE = "auto_update";
    private static final String KEY_AUTO_UPDATE_IN_WIFI = "auto_update_in_wifi";
    private static final String KEY_AUTO_UPGRADE_TIP_CLOSED = "auto_upgrade_tip_closed";
    private static final String KEY_LOCK_SCREEN_AUTO_UPGRADE = "lock_screen_auto_upgrade";
    private static final String KEY_AUTO_PLAY_VIDEO = "auto_play_video";
    private static final String KEY_DELETE_APK = "delete_apk";
    private static final String KEY_DOWNLOAD_BY_BROWSER = "download_by_browser";
    private static final String KEY_DIRECT_DOWNLOAD = "direct_download";
    private static final String KEY_DOWNLOAD_RESTRICTED = "download_restricted";
    private static final String KEY_SMART_DOWNLOAD = "smart_download";
    private static final String KEY_FIND_GAME = "find_game";
    private static final String KEY_CARD_GAME_HIDDEN = "card_game_hidden";
    private static final String KEY_INDIVIDUATION = "individuation";
    private static final String KEY_VERSION_DIALOG_PENDING = "version_dialog_pending";
    private static final String KEY_PENDING_VERSION = "pending_version";
    private static final String KEY_BBS_REGULATION_READ = "bbs_regulation_read";
    private static final String KEY_SHOW_FORUM_GUIDE = "show_forum_guide";
    private static final String KEY_PRIVACY_AGREED = "privacy_agreed";
    private static final String KEY_AGREEMENT_ACCEPTED = "agreement_accepted";
    private static final String KEY_AUTH_AGREEMENT_CHECKED = "auth_agreement_checked";
    private static final String KEY_JUVENILE_OPEN = "juvenile_open";
    private static final String KEY_JUVENILE_PASSWORD = "juvenile_password";
    private static final String KEY_JUVENILE_LIMITED = "juvenile_limited";
    private static final String KEY_JUVENILE_USE_DURATION = "juvenile_use_duration";
    private static final String KEY_FOLLOWING_MSG_COUNT = "following_msg_count";
    private static final String KEY_LAST_ACTION_TIME = "last_action_time";
    private static final String KEY_LAST_COUNTED_VERSION = "last_counted_version";
    private static final String KEY_PATH_TIP_IGNORED = "path_tip_ignored_";

    private static AppSettings instance;

    protected final Gson gson = new Gson();

    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    protected AppSettings() {
    }

    protected SharedPreferences prefs() {
        return AppContext.getInstance().getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    protected boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    protected void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    protected long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    protected void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    protected void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    protected void remove(String... keys) {
        SharedPreferences.Editor editor = prefs().edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    protected <T> T getObject(String key, Class<T> type) {
        String json = prefs().getString(key, null);
        return json == null ? null : gson.fromJson(json, type);
    }

    // -- session

    public String getSessionKey() {
        return prefs().getString(KEY_SESSION_KEY, null);
    }

    public void setSessionKey(String key) {
        putString(KEY_SESSION_KEY, key);
    }

    public void clearSessionKey() {
        remove(KEY_SESSION_KEY);
    }

    public LoginUserInfo getLoginUser() {
        return getObject(KEY_LOGIN_USER, LoginUserInfo.class);
    }

    public void setLoginUser(LoginUserInfo user) {
        putString(KEY_LOGIN_USER, user == null ? null : gson.toJson(user));
    }

    public void clearLoginUser() {
        remove(KEY_LOGIN_USER);
    }

    /** The session saved in the old format; null when there is none. */
    public LegacySessionInfo getOldSession() {
        return getObject(KEY_OLD_SESSION, LegacySessionInfo.class);
    }

    public void clearOldSession() {
        remove(KEY_OLD_SESSION);
    }

    public void clearOldUser() {
        remove(KEY_OLD_USER);
    }

    public void clearSessionExtras() {
        remove(KEY_SESSION_EXTRAS);
    }

    public String getLoginAccount() {
        return prefs().getString(KEY_LOGIN_ACCOUNT, "");
    }

    /** Drops the per-user values kept on this device: counters and the last seen action. */
    public void clearLocalCache() {
        remove(KEY_FOLLOWING_MSG_COUNT, KEY_LAST_ACTION_TIME);
    }

    public void resetOnLogout() {
        clearLocalCache();
    }

    public CloudIdInfo getCloudIdInfo() {
        return getObject(KEY_CLOUD_ID_INFO, CloudIdInfo.class);
    }

    public void setCloudIdInfo(CloudIdInfo info) {
        putString(KEY_CLOUD_ID_INFO, info == null ? null : gson.toJson(info));
    }

    public void clearCloudIdInfo() {
        remove(KEY_CLOUD_ID_INFO);
    }

    // -- theme

    public String getHlxTheme() {
        return prefs().getString(KEY_HLX_THEME, null);
    }

    public void setHlxTheme(String json) {
        putString(KEY_HLX_THEME, json);
    }

    public void clearHlxTheme() {
        remove(KEY_HLX_THEME);
    }

    public String getLatestThemeInfo() {
        return prefs().getString(KEY_LATEST_THEME_INFO, null);
    }

    public void setLatestThemeInfo(String json) {
        putString(KEY_LATEST_THEME_INFO, json);
    }

    // -- network modes

    public int getPicNetMode() {
        return prefs().getInt(KEY_PIC_NET_MODE, NetworkMode.ALL);
    }

    public void setThumbnailNetworkMode(int mode) {
        prefs().edit().putInt(KEY_PIC_NET_MODE, mode).apply();
    }

    public int getVideoNetMode() {
        return prefs().getInt(KEY_VIDEO_NET_MODE, NetworkMode.WIFI);
    }

    public void setVideoAutoPlayNetworkMode(int mode) {
        prefs().edit().putInt(KEY_VIDEO_NET_MODE, mode).apply();
    }

    /** A forced network type (FORCE_2G or FORCE_WIFI), or ALL to follow the live network. */
    public int getNetworkMode() {
        return prefs().getInt(KEY_NETWORK_MODE, NetworkMode.ALL);
    }

    // -- download and update

    public boolean isAutoUpdate() {
        return getBoolean(KEY_AUTO_UPDATE, false);
    }

    public void setAutoUpdate(boolean value) {
        putBoolean(KEY_AUTO_UPDATE, value);
    }

    public boolean isAutoUpdateInWifi() {
        return getBoolean(KEY_AUTO_UPDATE_IN_WIFI, false);
    }

    public void setAutoUpdateInWifi(boolean value) {
        putBoolean(KEY_AUTO_UPDATE_IN_WIFI, value);
    }

    public boolean isAutoUpgradeTipClosed() {
        return getBoolean(KEY_AUTO_UPGRADE_TIP_CLOSED, false);
    }

    public void setAutoUpgradeTipClosed(boolean value) {
        putBoolean(KEY_AUTO_UPGRADE_TIP_CLOSED, value);
    }

    /** Once the user sets auto update in the settings, the tip proposing it is not shown again. */
    public void prepareAutoUpdate() {
        setAutoUpgradeTipClosed(true);
    }

    public boolean isLockScreenAutoUpgradeOpen() {
        return getBoolean(KEY_LOCK_SCREEN_AUTO_UPGRADE, false);
    }

    public void setLockScreenAutoUpgradeOpen(boolean value) {
        putBoolean(KEY_LOCK_SCREEN_AUTO_UPGRADE, value);
    }

    public boolean isAutoPlayVideo() {
        return getBoolean(KEY_AUTO_PLAY_VIDEO, true);
    }

    public boolean isVideoAutoPlay() {
        return isAutoPlayVideo();
    }

    public void setAutoPlayVideo(boolean value) {
        putBoolean(KEY_AUTO_PLAY_VIDEO, value);
    }

    public boolean isDeleteApk() {
        return getBoolean(KEY_DELETE_APK, true);
    }

    public boolean isDeleteApkAfterInstall() {
        return isDeleteApk();
    }

    public void setDeleteApk(boolean value) {
        putBoolean(KEY_DELETE_APK, value);
    }

    public boolean isDownloadByBrowser() {
        return getBoolean(KEY_DOWNLOAD_BY_BROWSER, false);
    }

    public boolean isBrowserDownload() {
        return isDownloadByBrowser();
    }

    public void setDownloadByBrowser(boolean value) {
        putBoolean(KEY_DOWNLOAD_BY_BROWSER, value);
    }

    public boolean isDirectDownloadEnabled() {
        return getBoolean(KEY_DIRECT_DOWNLOAD, false);
    }

    public boolean isDownloadRestricted() {
        return getBoolean(KEY_DOWNLOAD_RESTRICTED, false);
    }

    public boolean isSmartDownloadEnabled() {
        return getBoolean(KEY_SMART_DOWNLOAD, false);
    }

    public boolean isVersionDialogPending() {
        return getBoolean(KEY_VERSION_DIALOG_PENDING, false);
    }

    /** The version the user put off in the version dialog; null clears it. */
    public void setPendingVersion(VersionInfo info) {
        if (info == null) {
            remove(KEY_VERSION_DIALOG_PENDING, KEY_PENDING_VERSION);
        } else {
            putString(KEY_PENDING_VERSION, gson.toJson(info));
            putBoolean(KEY_VERSION_DIALOG_PENDING, true);
        }
    }

    public VersionInfo getPendingVersion() {
        return getObject(KEY_PENDING_VERSION, VersionInfo.class);
    }

    public long getLastCountedVersion() {
        return getLong(KEY_LAST_COUNTED_VERSION, 0);
    }

    public void setLastCountedVersion(long version) {
        putLong(KEY_LAST_COUNTED_VERSION, version);
    }

    /** Whether the storage path tip of the emulator with this index was dismissed for good. */
    public boolean isPathTipIgnored(int bizIndex) {
        return getBoolean(KEY_PATH_TIP_IGNORED + bizIndex, false);
    }

    public void setPathTipIgnored(int bizIndex) {
        putBoolean(KEY_PATH_TIP_IGNORED + bizIndex, true);
    }

    // -- features and guides

    public boolean isFindGame() {
        return getBoolean(KEY_FIND_GAME, true);
    }

    public void setFindGame(boolean value) {
        putBoolean(KEY_FIND_GAME, value);
    }

    public boolean isCardGameHidden() {
        return getBoolean(KEY_CARD_GAME_HIDDEN, false);
    }

    public boolean isIndividuationEnabled() {
        return getBoolean(KEY_INDIVIDUATION, true);
    }

    public void setIndividuationEnabled(boolean value) {
        putBoolean(KEY_INDIVIDUATION, value);
    }

    public boolean isBbsRegulationRead() {
        return getBoolean(KEY_BBS_REGULATION_READ, false);
    }

    public boolean hasReadBbsRegulation() {
        return isBbsRegulationRead();
    }

    public void setBbsRegulationRead(boolean value) {
        putBoolean(KEY_BBS_REGULATION_READ, value);
    }

    public void setReadBbsRegulation(boolean value) {
        setBbsRegulationRead(value);
    }

    public boolean isShowForumGuide() {
        return getBoolean(KEY_SHOW_FORUM_GUIDE, true);
    }

    public boolean shouldShowForumGuide() {
        return isShowForumGuide();
    }

    public void setShowForumGuide(boolean value) {
        putBoolean(KEY_SHOW_FORUM_GUIDE, value);
    }

    // -- agreements

    public boolean isPrivacyAgreed() {
        return getBoolean(KEY_PRIVACY_AGREED, false);
    }

    public boolean isAgreed() {
        return isPrivacyAgreed();
    }

    public void setPrivacyAgreed(boolean value) {
        putBoolean(KEY_PRIVACY_AGREED, value);
    }

    public void setPrivacyPolicyAgreed(boolean value) {
        setPrivacyAgreed(value);
    }

    public boolean isAgreementAccepted() {
        return getBoolean(KEY_AGREEMENT_ACCEPTED, false);
    }

    public void setAgreementAccepted(boolean value) {
        putBoolean(KEY_AGREEMENT_ACCEPTED, value);
    }

    public void setAuthAgreementChecked(boolean value) {
        putBoolean(KEY_AUTH_AGREEMENT_CHECKED, value);
    }

    // -- juvenile mode

    public boolean isJuvenileModelOpen() {
        return getBoolean(KEY_JUVENILE_OPEN, false);
    }

    public boolean isJuvenileMode() {
        return isJuvenileModelOpen();
    }

    public boolean isJuvenileModeEnabled() {
        return isJuvenileModelOpen();
    }

    public boolean getJuvenileModel() {
        return isJuvenileModelOpen();
    }

    public boolean getJuvenileModelAccount() {
        return isJuvenileModelOpen();
    }

    public void setJuvenileModelOpen(boolean open) {
        putBoolean(KEY_JUVENILE_OPEN, open);
    }

    public String getJuvenilePassword() {
        return prefs().getString(KEY_JUVENILE_PASSWORD, "");
    }

    public void setJuvenilePassword(String password) {
        putString(KEY_JUVENILE_PASSWORD, password);
    }

    /** Whether today's time limit of the juvenile mode was reached. */
    public boolean isJuvenileLimited() {
        return getBoolean(KEY_JUVENILE_LIMITED, false);
    }

    public void setJuvenileLimitState(boolean limited) {
        putBoolean(KEY_JUVENILE_LIMITED, limited);
    }

    public long getJuvenileUseDuration() {
        return getLong(KEY_JUVENILE_USE_DURATION, 0);
    }

    public void setJuvenileUseDuration(long millis) {
        putLong(KEY_JUVENILE_USE_DURATION, millis);
    }

    // -- counters

    public long getFollowingMsgCount() {
        return getLong(KEY_FOLLOWING_MSG_COUNT, 0);
    }

    public void setFollowingMsgCount(int count) {
        putLong(KEY_FOLLOWING_MSG_COUNT, count);
    }

    public void setFollowUpdateCount(int count) {
        setFollowingMsgCount(count);
    }

    public long getLastActionTime() {
        return getLong(KEY_LAST_ACTION_TIME, 0);
    }

    public void setLastActionTime(long time) {
        putLong(KEY_LAST_ACTION_TIME, time);
    }
}
