package com.welvavan.utils;

import com.welvavan.HTApplication;
import com.welvavan.data.LegacySessionInfo;
import com.welvavan.data.LoginUserInfo;
import com.welvavan.data.NotifySettings;
import com.welvavan.module.game.EmulatorCategoryInfo;
import com.welvavan.module.game.GamePluginResp;

/**
 * AppSettings under the names the session, home and tool screens use, plus what only they keep:
 * the install channel, the native library urls and md5s, game plugins, message reminders and a
 * few flags. The library values are mirrored in HTApplication.soMap, where the tool panels read
 * them.
 */
public class SettingsManager extends AppSettings {

    /** Network modes of pictures and videos, the same values as AppSettings.NetworkMode. */
    public static class NetMode extends NetworkMode {
    }

    /** Which setting a network mode dialog edits, the same values as AppSettings.SettingsMode. */
    public static class NetModeType extends SettingsMode {
    }

    private static final String KEY_CHANNEL = "channel";
    private static final String KEY_X86_SO_URL = "x86SoUrl";
    private static final String KEY_ARM_SO_URL = "armSoUrl";
    private static final String KEY_X86_SO_MD5 = "x86SoMd5";
    private static final String KEY_ARM_SO_MD5 = "armSoMd5";
    private static final String KEY_EMULATOR_CATEGORY = "emulator_category";
    private static final String KEY_GAME_PLUGINS = "game_plugins_";
    private static final String KEY_PLUGIN_FLAG = "plugin_flag_";
    private static final String KEY_PLUGIN_PATH = "plugin_path_";
    private static final String KEY_MSG_REMIND = "msg_remind_";
    private static final String KEY_MI_UID = "mi_uid";
    private static final String KEY_MI_AUTO_LOGIN = "mi_auto_login";
    private static final String KEY_PHONE_NUMBER = "phone_number";
    private static final String KEY_DISCOVERY_VISITED = "discovery_visited";
    private static final String KEY_LOCK_SCREEN_CHECKED = "lock_screen_checked";
    private static final String KEY_DOWNLOAD_LIMIT_SIZE = "download_limit_size";
    private static final String KEY_NEW_UPDATE = "new_update";
    private static final String KEY_SHOW_BBS_GUIDE = "show_bbs_guide";
    private static final String KEY_ACTION_COUNT = "action_count";

    private static final String[] SO_KEYS = {KEY_X86_SO_URL, KEY_ARM_SO_URL, KEY_X86_SO_MD5, KEY_ARM_SO_MD5};

    private static SettingsManager instance;

    public static synchronized SettingsManager getInstance() {
        if (instance == null) {
            instance = new SettingsManager();
        }
        return instance;
    }

    private SettingsManager() {
    }

    /**
     * Loads the stored native library urls and md5s into HTApplication.soMap.
     */
    public void init() {
        for (String key : SO_KEYS) {
            String value = prefs().getString(key, null);
            if (value != null) {
                HTApplication.soMap.put(key, value);
            }
        }
    }

    private String getSo(String key) {
        return prefs().getString(key, null);
    }

    private void setSo(String key, String value) {
        putString(key, value);
        if (value == null) {
            HTApplication.soMap.remove(key);
        } else {
            HTApplication.soMap.put(key, value);
        }
    }

    // -- session, under its older names

    public String getToken() {
        return getSessionKey();
    }

    public void setToken(String token) {
        setSessionKey(token);
    }

    public void clearToken() {
        clearSessionKey();
    }

    public LoginUserInfo getLoginUserInfo() {
        return getLoginUser();
    }

    public void setLoginUserInfo(LoginUserInfo user) {
        setLoginUser(user);
    }

    public void clearLoginUserInfo() {
        clearLoginUser();
    }

    public LegacySessionInfo getLegacySessionInfo() {
        return getOldSession();
    }

    public void clearLegacySessionInfo() {
        clearOldSession();
    }

    public void clearLegacyData() {
        clearOldUser();
    }

    public void clearLoginState() {
        clearSessionExtras();
    }

    public void clearUserCache() {
        clearLocalCache();
    }

    /** A new login starts without the counters of the previous user. */
    public void onLogin() {
        clearLocalCache();
    }

    // -- channel

    public String getChannel() {
        return prefs().getString(KEY_CHANNEL, null);
    }

    public void setChannel(String channel) {
        putString(KEY_CHANNEL, channel);
    }

    // -- native libraries

    public String getX86SoUrl() {
        return getSo(KEY_X86_SO_URL);
    }

    public void setX86SoUrl(String url) {
        setSo(KEY_X86_SO_URL, url);
    }

    public String getArmSoUrl() {
        return getSo(KEY_ARM_SO_URL);
    }

    public void setArmSoUrl(String url) {
        setSo(KEY_ARM_SO_URL, url);
    }

    public String getX86SoMd5() {
        return getSo(KEY_X86_SO_MD5);
    }

    public void setX86SoMd5(String md5) {
        setSo(KEY_X86_SO_MD5, md5);
    }

    public String getArmSoMd5() {
        return getSo(KEY_ARM_SO_MD5);
    }

    public void setArmSoMd5(String md5) {
        setSo(KEY_ARM_SO_MD5, md5);
    }

    // -- network modes

    public int getNetMode() {
        return getPicNetMode();
    }

    public void setThumbnailNetMode(int mode) {
        setThumbnailNetworkMode(mode);
    }

    public void setVideoAutoPlayNetMode(int mode) {
        setVideoAutoPlayNetworkMode(mode);
    }

    public boolean isOpenInBrowser() {
        return isDownloadByBrowser();
    }

    public boolean isWifiAutoUpdateEnabled() {
        return isAutoUpdateInWifi();
    }

    // -- theme dress-up

    public String getThemeDressUp() {
        return getHlxTheme();
    }

    public void setThemeDressUp(String json) {
        setHlxTheme(json);
    }

    public void clearThemeDressUp() {
        clearHlxTheme();
    }

    public String getLatestTheme() {
        return getLatestThemeInfo();
    }

    public void setLatestTheme(String json) {
        setLatestThemeInfo(json);
    }

    // -- emulators and game plugins

    /**
     * Whether the user has accepted the storage tip of the emulator business type (its index).
     */
    public boolean isEmuAuthorized(int bizIndex) {
        return getBoolean("emu_authorized_" + bizIndex, false);
    }

    public void setEmuAuthorized(int bizIndex) {
        putBoolean("emu_authorized_" + bizIndex, true);
    }

    public EmulatorCategoryInfo getEmulatorCategory() {
        return getObject(KEY_EMULATOR_CATEGORY, EmulatorCategoryInfo.class);
    }

    public void setEmulatorCategory(EmulatorCategoryInfo info) {
        putString(KEY_EMULATOR_CATEGORY, info == null ? null : gson.toJson(info));
    }

    public GamePluginResp getGamePlugins(String packageName) {
        return getObject(KEY_GAME_PLUGINS + packageName, GamePluginResp.class);
    }

    public void saveGamePlugins(String packageName, GamePluginResp resp) {
        setGamePlugin(packageName, resp);
    }

    /** A null resp drops what is stored for the package. */
    public void setGamePlugin(String packageName, GamePluginResp resp) {
        if (resp == null) {
            remove(KEY_GAME_PLUGINS + packageName);
        } else {
            putString(KEY_GAME_PLUGINS + packageName, gson.toJson(resp));
        }
    }

    public void setPluginFlag(String packageName, boolean needsLoading) {
        putBoolean(KEY_PLUGIN_FLAG + packageName, needsLoading);
    }

    public boolean needsPluginLoading(String packageName) {
        return getBoolean(KEY_PLUGIN_FLAG + packageName, false);
    }

    public void setPluginPath(String packageName, String path) {
        putString(KEY_PLUGIN_PATH + packageName, path);
    }

    // -- message reminders

    public NotifySettings getMsgRemind(long userId) {
        NotifySettings settings = getObject(KEY_MSG_REMIND + userId, NotifySettings.class);
        return settings != null ? settings : new NotifySettings();
    }

    public void saveMsgRemind(long userId, NotifySettings settings) {
        putString(KEY_MSG_REMIND + userId, gson.toJson(settings));
    }

    // -- Xiaomi account

    public long getMiUid() {
        return getLong(KEY_MI_UID, 0);
    }

    public void setMiUid(long uid) {
        putLong(KEY_MI_UID, uid);
    }

    public boolean isMiAutoLoginEnabled() {
        return getBoolean(KEY_MI_AUTO_LOGIN, true);
    }

    // -- other flags

    public String getPhoneNumber() {
        return prefs().getString(KEY_PHONE_NUMBER, null);
    }

    public boolean isDiscoveryVisited() {
        return getBoolean(KEY_DISCOVERY_VISITED, false);
    }

    public boolean isLockScreenChecked() {
        return getBoolean(KEY_LOCK_SCREEN_CHECKED, false);
    }

    public void setLockScreenChecked() {
        putBoolean(KEY_LOCK_SCREEN_CHECKED, true);
    }

    public void setLockScreenOpen(boolean open) {
        setLockScreenAutoUpgradeOpen(open);
    }

    public void setDownloadLimitSize(long size) {
        putLong(KEY_DOWNLOAD_LIMIT_SIZE, size);
    }

    public void setNewUpdate(boolean newUpdate) {
        putBoolean(KEY_NEW_UPDATE, newUpdate);
    }

    public boolean shouldShowBbsGuide() {
        return getBoolean(KEY_SHOW_BBS_GUIDE, true);
    }

    public void setShowBbsGuide(boolean show) {
        putBoolean(KEY_SHOW_BBS_GUIDE, show);
    }

    public long getLastActionStartTime() {
        return getLastActionTime();
    }

    public void setActionCount(long count) {
        putLong(KEY_ACTION_COUNT, count);
    }
}
