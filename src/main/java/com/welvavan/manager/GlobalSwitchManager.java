/*
 * Holds the platform and community-page switches, plus markers recording whether the latest set
 * calls changed them; style switch responses update them, and the static accessors read the
 * singleton. The platform flag starts from the build flavor, and the community flag starts true.
 */
package com.welvavan.manager;

import com.welvavan.build.BuildInfo;

/**
 * 包含平台的一系列开关配置
 */
public class GlobalSwitchManager {
    private static GlobalSwitchManager instance = null;
    private boolean featureFlag = true;//社区页面是否开启
    /**
     * setPlatformFlag writes this marker and setFeatureFlag writes platformChanged; hasChanges ORs
     * both.
     */
    private boolean featureChanged = false;
    private boolean platformChanged = false;
    /**
     * Evaluated once when the singleton is constructed.
     */
    private boolean platformFlag = detectPlatformBuild();//如果是huluxia、腾讯或web渠道就为true
    /**
     * isProgress is true only when this is exactly 100; it starts at 95 and is public.
     */
    public int progress = 95;//当前进度


    private GlobalSwitchManager() {
    }

    private boolean detectPlatformBuild() {
        // 包含这三个渠道的才算是（游戏）平台
        final String flavor = BuildInfo.getFlavor();
        // Substring match, so a flavor such as "x_tencent" counts as a platform build.
        return flavor.contains("_welvavan") || flavor.contains("_tencent") || flavor.contains("_web");
    }

    public static GlobalSwitchManager getInstance() {
        if (null == instance) {
            instance = new GlobalSwitchManager();
        }
        return instance;
    }


    /**
     * 社区页面开关
     */
    public static boolean isFeatureFlag() {
        return getInstance().featureFlag;
    }

    public static boolean isPlatformFlag() {
        return GlobalSwitchManager.getInstance().platformFlag;
    }

    public static boolean hasChanges() {
        return getInstance().featureChanged || getInstance().platformChanged;
    }

    public boolean isProgress() {
        return 100 == progress;
    }

    public void setPlatformFlag(boolean platformFlag) {
        // Every call overwrites the marker: a change followed by a call with the same value clears
        // it again.
        if (platformFlag == this.platformFlag) {
            this.featureChanged = false;
        } else {
            this.platformFlag = platformFlag;
            this.featureChanged = true;
        }
    }

    public void setFeatureFlag(boolean featureFlag) {
        // Same rule as setPlatformFlag, recorded in the other marker field.
        if (featureFlag == this.featureFlag) {
            this.platformChanged = false;
        } else {
            this.featureFlag = featureFlag;
            this.platformChanged = true;
        }
    }


}
