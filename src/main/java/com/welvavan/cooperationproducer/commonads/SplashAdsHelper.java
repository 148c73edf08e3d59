package com.welvavan.cooperationproducer.commonads;

import com.welvavan.AppBuildConfig;
import com.welvavan.data.login.AppSettingsConfig;
import com.welvavan.manager.userinfo.UserDataManager;

/**
 * Reports which splash ad network the settings choose for this build.
 */
public class SplashAdsHelper {

    private static class InstanceHolder {
        private static SplashAdsHelper instance = new SplashAdsHelper();
    }

    public static SplashAdsHelper getInstance() {
        return InstanceHolder.instance;
    }

    private SplashAdsHelper() {
    }

    /**
     * Returns false when settings are not loaded yet, or when the channel is null or any value
     * other than "csj". pribeFenConfig itself must be non-null.
     */
    public boolean isCsjSplashAd() {
        AppSettingsConfig config = UserDataManager.getInstance().getAppSettingsConfig();
        if (config == null) {
            return false;
        }
        // app type 2 reads the tool splash channel, all others the floor splash channel
        if (AppBuildConfig.appType == 2) {
            return "csj".equals(config.pribeFenConfig.toolSplashAdsChannel);
        } else {
            return "csj".equals(config.pribeFenConfig.floorSplashAdsChannel);
        }
    }

}
