/*
 * Holds the latest rebate config and exposes its three links, each returned as an empty string
 * when the config or that field is missing.
 */
package com.welvavan.manager;

import com.welvavan.data.manager.RebateConfig;

/**
 * APP 返利管理器
 */
public class RebateManager {

    private static RebateManager instance = null;

    /**
     * Null until setConfig is called; setting null makes every getter return "".
     */
    private RebateConfig config;

    private RebateManager() {
    }

    public static RebateManager getInstance() {
        if (instance == null) {
            instance = new RebateManager();
        }
        return instance;
    }

    /**
     * 活动详情链接
     */
    public String getActivityDetailUrl() {
        return config == null ? "" : emptyIfNull(config.activityDetailUrl);
    }

    /**
     * 申请记录链接
     */
    public String getApplyRecordUrl() {
        return config == null ? "" : emptyIfNull(config.applyRecordUrl);
    }

    /**
     * 申请返利链接
     */
    public String getApplyUrl() {
        return config == null ? "" : emptyIfNull(config.applyUrl);
    }

    public void setConfig(RebateConfig config) {
        this.config = config;
    }

    private static String emptyIfNull(String string) {
        return string == null ? "" : string;
    }
}
