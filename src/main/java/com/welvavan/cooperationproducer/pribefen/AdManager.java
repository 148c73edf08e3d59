/*
 * Sets up the ad SDK through a lazily created singleton. initIfAgreed runs init2 on the main
 * thread, and init2 builds the SDK config with a UserID taken from the device OAID. Two flags
 * record that init has run and whether it succeeded. Each enabled check needs both a successful
 * init and a settings config from UserDataManager, and returns false while that config is null.
 * The interval and limit getters read the same config and fall back to fixed defaults when it is
 * null.
 */
package com.welvavan.cooperationproducer.pribefen;

import android.app.Application;

import com.welvavan.data.login.AppSettingsConfig;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.AppBuildConfig;
import com.welvavan.manager.DeviceNumberManager;
import com.welvavan.manager.userinfo.UserDataManager;
import com.pribefen.android.YFAdsConfig;
import com.pribefen.android.YFAdsManager;

import java.util.HashMap;
import java.util.Map;

public class AdManager {

    /**
     * Each slot ID below is fixed when the class loads: the first value when AppBuildConfig.flavor
     * equals 2, the second for any other flavor.
     */
    public static final String appId = AppBuildConfig.flavor == 2 ? "2186" : "2187";
    public static final String restartSlotId =
            AppBuildConfig.flavor == 2 ? "2186004" : "2187004";
    public static final String startupSlotId =
            AppBuildConfig.flavor == 2 ? "2186001" : "2187001";
    public static final String splashSlotId =
            AppBuildConfig.flavor == 2 ? "2186012" : "2187013";
    public static final String bannerSlotId =
            AppBuildConfig.flavor == 2 ? "2186005" : "2187005";
    public static final String bbsSlotId =
            AppBuildConfig.flavor == 2 ? "2186008" : "2187008";
    public static final String toolsSlotId =
            AppBuildConfig.flavor == 2 ? "2186011" : "2187012";

    public static final String topicListSlotId =
            AppBuildConfig.flavor == 2 ? "2186007" : "2187007";
    public static final String topicListWifiSlotId =
            AppBuildConfig.flavor == 2 ? "2186002" : "2187002";//帖子列表插入广告ID(wifi下
    public static final String postDetailSlotId =
            AppBuildConfig.flavor == 2 ? "2186009" : "2187009";
    public static final String topicDetailSlotId =
            AppBuildConfig.flavor == 2 ? "2186010" : "2187010";//帖子回复插入广告ID

    /**
     * Set at the end of init2 in every branch. Later init2 calls therefore return at once, and
     * none of them retries after an offline or failed attempt.
     */
    private boolean initialized = false;

    /**
     * True only when building the config and calling the SDK init both finished without throwing.
     * Every enabled check reads it.
     */
    private boolean initSucceeded = false;

    private AdManager() {

    }

    /**
     * The JVM loads the holder class on the first getInstance call, so the single instance is
     * created lazily without explicit locking.
     */
    private static class InstanceHolder {

        private static AdManager instance = new AdManager();
    }

    public static AdManager getInstance() {
        return AdManager.InstanceHolder.instance;
    }

    /**
     * UserID is the OAID. When the OAID is empty, the value from DeviceUtils.getFallbackId() is
     * used instead.
     */
    private Map<String, Object> buildUserDefine() {
        // Built fresh on each call and handed to the SDK config builder in init2.
        Map<String, Object> userDefine = new HashMap<>();
        String oaid = DeviceNumberManager.getInstance().getOaid();
        String userId;
        // An empty OAID is replaced by the fallback ID so that the UserID entry is still filled.
        if (CollectionUtils.isEmptyString(oaid)) {
            oaid = DeviceUtils.getFallbackId();
        }

        userId = oaid;
        userId = CollectionUtils.orEmptyString(userId);
        userDefine.put("UserID", userId);
        return userDefine;
    }

    /**
     * Number of list items between inserted ads, used as the modulus in both wrapper adapters'
     * shouldInsertAd. Returns 5 when UserDataManager holds no settings config.
     */
    public int getBbsInsertInterval() {
        AppSettingsConfig config = UserDataManager.getInstance().getAppSettingsConfig();
        if (config == null) {
            return 5;
        }
        return config.getBbsAdvertiseInsertInterval();
    }

    /**
     * Daily cap on restart ads from the settings config, or 3 when there is no config.
     */
    public int getRestartDailyLimit() {
        AppSettingsConfig config = UserDataManager.getInstance().getAppSettingsConfig();
        if (config == null) {
            return 3;
        }
        return config.getRestartShowCountsOfDay();
    }

    public int getRestartShowInterval() {
        AppSettingsConfig config = UserDataManager.getInstance().getAppSettingsConfig();
        if (config == null) {
            return 120;
        }
        return config.getRestartShowTimeInterval();
    }

    /**
     * Falls back to 0 rather than the non-zero defaults the other getters use.
     */
    public int getStartupDailyLimit() {
        AppSettingsConfig config = UserDataManager.getInstance().getAppSettingsConfig();
        if (config == null) {
            return 0;
        }
        return config.getStartupShowCountsOfDay();
    }

    /**
     * Without a network connection the SDK is never touched and initSucceeded stays false. Because
     * initialized is still set to true, that outcome stays in place for the life of this instance.
     */
    public void init2(Application application) {
        if (initialized) {
            return;
        }
        if (DeviceUtils.isNetworkAvailable()) {
            try {
                YFAdsConfig yfAdsConfig = new YFAdsConfig.YFAdsConfigBuilder(appId)
                        .setUserDefine(buildUserDefine())
                        .builder();
                YFAdsManager.getInstance().init(application, yfAdsConfig);
                initSucceeded = true;
            } catch (Throwable e1) {
                // Any Throwable from the config builder or the SDK init is caught here. Its only
                // effect is to mark init as failed.
                initSucceeded = false;
            }
        } else {
            initSucceeded = false;
        }
        initialized = true;
    }

    /**
     * True only when a settings config exists and SDK init succeeded.
     */
    public boolean isReadyToShow() {
        AppSettingsConfig appSettingsConfig = UserDataManager.getInstance().getAppSettingsConfig();
        if (appSettingsConfig == null) {
            return false;
        }
        return isInitSucceeded();
    }

    public boolean isInitSucceeded() {
        return initSucceeded;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Combines the SDK init state with the config's per-category switch. The detail adapter relies
     * on it before inserting any ad row.
     */
    public boolean isPostDetailAdEnabled(long categoryId) {
        AppSettingsConfig config = UserDataManager.getInstance().getAppSettingsConfig();
        if (config == null) {
            return false;
        }
        return isInitSucceeded() && config.isPostDetailAdvertiseOpen(categoryId);
    }

    public boolean isConfigReady() {
        AppSettingsConfig appSettingsConfig = UserDataManager.getInstance().getAppSettingsConfig();
        if (appSettingsConfig == null) {
            return false;
        }
        return isInitSucceeded();
    }

    public boolean isRestartAdEnabled() {
        AppSettingsConfig config = UserDataManager.getInstance().getAppSettingsConfig();
        if (config == null) {
            return false;
        }
        return isInitSucceeded() && config.isRestartAdvertiseOpen();
    }

    public boolean isStartupAdEnabled() {
        AppSettingsConfig config = UserDataManager.getInstance().getAppSettingsConfig();
        if (config == null) {
            return false;
        }
        return isInitSucceeded() && config.isStartupAdvertiseOpen();
    }

    public boolean isToolsAdEnabled() {
        AppSettingsConfig config = UserDataManager.getInstance().getAppSettingsConfig();
        if (config == null) {
            return false;
        }
        return isInitSucceeded() && config.isToolsAdvertiseOpen();
    }

    /**
     * Combines the SDK init state with the config's per-list switch. The wifi list adapter relies
     * on it before inserting ad rows.
     */
    public boolean isTopicListAdEnabled(long listId) {
        AppSettingsConfig config = UserDataManager.getInstance().getAppSettingsConfig();
        if (config == null) {
            return false;
        }
        return isInitSucceeded() && config.isTopicListAdvertiseOpen(listId);
    }

    /**
     * Does nothing unless agreed is true. Off the main thread, init2 is posted to the main
     * handler, so isInitialized may still return false right after this returns.
     */
    public void initIfAgreed(boolean agreed) {
        if (agreed) {
            if (AppContext.getInstance().isMainThread()) {
                init2(AppContext.getInstance().getApplication());
            } else {
                AppContext.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        init2(AppContext.getInstance().getApplication());
                    }
                });
            }
        }
    }
}
