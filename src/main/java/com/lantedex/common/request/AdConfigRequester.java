/*
 * Supplies an AdRequest with a bidding strategy, reusing a cached AdStrategy while it is still
 * fresh and otherwise starting an AdStrategyRequest; either way the caller's ConfigCallback gets
 * the result, and trackInfo.strategySource records "1" for the cache or "2" for the network.
 */
package com.lantedex.common.request;

import com.lantedex.api.StringHelper;
import com.lantedex.base.bean.AdError;
import com.lantedex.base.bean.AdRequest;
import com.lantedex.base.bean.AdStrategy;
import com.lantedex.constant.ErrorConstant;
import com.lantedex.utils.log.LogUtil;

public class AdConfigRequester {

    /**
     * 本地若缓存有未过期的竞价，优先使用本地竞价，否则请求网络
     */
    public static void requestAdConfig(final AdStrategy adCache, final AdRequest adConfig, final ConfigCallback callback) {
        try {
            //判断本地竞价广告是否过期
            if (adCache == null || (System.currentTimeMillis() - adCache.updateTime) >= adCache.slotBid.strategy.expireSeconds * 1000L) {
                new AdStrategyRequest(adConfig,new ConfigCallback() {
                    @Override
                    public void onSuccess(AdRequest adConfig) {
                        LogUtil.info("request", "request ad config success!");
                        adConfig.trackInfo.strategySource = "2"; //网络广告策略
                        callback.onSuccess(adConfig);
                    }
                    @Override
                    public void onFailure(AdError error) {
                        LogUtil.error("request", StringHelper.builder("request ad config fail! code:").append(error.code)
                                .append(" msg:").append(error.msg).toString());
                        callback.onFailure(error);
                    }
                }).start();
            } else {
                adConfig.strategy = adCache.clone();
                adConfig.trackInfo.strategySource = "1"; //本地广告策略
                callback.onSuccess(adConfig);
            }
        } catch (Exception e) {
            // Any exception thrown here, including one from the freshness check, reaches the
            // caller as STRATEGY_UNKNOWN_ERROR instead of propagating.
            callback.onFailure(new AdError(ErrorConstant.STRATEGY_UNKNOWN_ERROR,e.getMessage()));
            LogUtil.exception(e);
        }
    }

}
