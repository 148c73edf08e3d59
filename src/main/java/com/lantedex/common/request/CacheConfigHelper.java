/*
 * Applies server responses to the shared GlobalCache and the CacheDao store, and restores them at
 * startup. Bidding responses pass through saveUmtParams, bindAdsToSlots and the UADX parsers, then
 * reach parseAd, which stores, refreshes or drops one AdStrategy per slot in both memory and
 * storage. Config responses replace GlobalCache.config and are persisted as bytes, and a nonzero
 * status falls back to the resetConfig defaults. initCache restores the umt params, config,
 * strategies and UADX state in that order, then loads the material caches on a background task.
 * The material loaders return early unless the current config gives a positive expiry and count.
 */
package com.lantedex.common.request;

import android.text.TextUtils;

import com.lantedex.api.StringHelper;
import com.lantedex.base.bean.AdError;
import com.lantedex.base.bean.AdRequest;
import com.lantedex.base.bean.AdStrategy;
import com.lantedex.base.bean.GlobalCache;
import com.lantedex.base.bean.nano.BidAd;
import com.lantedex.base.bean.nano.BidAdList;
import com.lantedex.base.bean.nano.SlotBinding;
import com.lantedex.base.nano.ContentParser;
import com.lantedex.common.config.AppConfig;
import com.lantedex.common.dao.CacheDao;
import com.lantedex.common.dao.config.ExchangeConfig;
import com.lantedex.common.dao.material.MaterialCache;
import com.lantedex.common.init.InitHelper;
import com.lantedex.constant.ConfigConstants;
import com.lantedex.constant.ErrorConstant;
import com.lantedex.uadx.helper.UadxHelper;
import com.lantedex.uadx.material.UadxMaterialCache;
import com.lantedex.uadx.response.UadxCache;
import com.lantedex.uadx.response.UadxResponseParser;
import com.lantedex.utils.PbFormatter;
import com.lantedex.utils.StorageUtil;
import com.lantedex.utils.codec.binary.ByteEncoder;
import com.lantedex.utils.db.SpUtil;
import com.lantedex.utils.log.LogUtil;
import com.lantedex.utils.pb.google.MessageNano;
import com.lantedex.utils.report.ReportHelper;
import com.lantedex.utils.schedule.TaskScheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheConfigHelper {

    /**
     * Handles the response to a single request, so only the first slot bid is used. A code of -1
     * means bidInfo or its status is missing. Any nonzero code, or an empty slotBids array, clears
     * every cached strategy in memory and storage before failure 300407 is reported.
     */
    public static void handleBiddingResponse(AdRequest adConfig, ContentParser contentParser, ConfigCallback callback) {
        if (LogUtil.isDebug) {
            try {
                // Failures while building the debug message are caught so they cannot stop
                // response handling. Pretty mode formats the message; otherwise the encoded bytes
                // are logged.
                LogUtil.debug(LogUtil.isPretty
                        ? "UBiddingPbResponse: " + PbFormatter.format(contentParser, 0)
                        : "UBiddingPbResponse: " + ByteEncoder.encode(MessageNano.toByteArray(contentParser)));
            } catch (Throwable e) {
                LogUtil.error("UBiddingPbResponse", String.valueOf(e));
            }
        }
        // UADX data is parsed and updated before parseAd runs, because parseAd reads UadxCache.ads
        // when it selects the bid ads.
        saveUmtParams(contentParser.bidInfo);
        bindAdsToSlots(contentParser.slotConfigs, contentParser.adSources);
        UadxResponseParser.parse(contentParser);
        UadxHelper.update(contentParser.uadxData);
        int code = contentParser.bidInfo != null && contentParser.bidInfo.status != null ? contentParser.bidInfo.status.code : -1;
        if (contentParser.bidInfo != null && code == 0 && contentParser.bidInfo.slotBids.length > 0) {
            ContentParser.BidInfo.SlotBid bidResponse = contentParser.bidInfo.slotBids[0];
            if (bidResponse != null) {
                int status = bidResponse.strategy != null ? bidResponse.strategy.status : -1;
                // A status of -1 here means the slot bid carries no strategy.
                if (status == 0) {
                    adConfig.strategy = parseAd(bidResponse);
                    // parseAd also returns null when the strategy is not marked updated and the
                    // slot has no cached entry, and that case is reported as 300408.
                    if (adConfig.strategy != null) {
                        callback.onSuccess(adConfig);
                    } else {
                        callback.onFailure(new AdError("300408", ErrorConstant.UNKNOWN_ERROR.getMsg() + " ad.adSlot = null!"));
                    }

                } else {
                    callback.onFailure(new AdError("300407", ErrorConstant.STRATEGY_ERROR.getMsg(), status + ""));
                }
            } else {
                callback.onFailure(new AdError("300408", ErrorConstant.STRATEGY_EMPTY_ERROR.getMsg()));
            }
        } else {
            GlobalCache.strategies.clear();
            CacheDao.getInstance().clearStrategies();
            callback.onFailure(new AdError("300407", ErrorConstant.STRATEGY_ERROR.getMsg(), code + ""));
        }
    }

    /**
     * Returns null on success and an AdError otherwise. Status 0 with changed false means the
     * stored config is still current, so nothing is replaced or saved. Any other response, a
     * failed status included, is first installed in GlobalCache and persisted with a timestamp.
     * Only after that does a nonzero status switch to the resetConfig defaults, so restoreConfig
     * later reads the failed config back and resets again.
     */
    public static AdError processConfigResponse(ContentParser contentParser) {
        if (contentParser.config == null) {
            return new AdError(ErrorConstant.INIT_CONFIG_NULL_ERROR);
        }
        int code = contentParser.config.status;
        if (code == 0 && !contentParser.config.changed) {
            return null;
        }
        GlobalCache.config = contentParser.config;
        ConfigMapping.apply(contentParser.config.mapping);

        ExchangeConfig configCache = new ExchangeConfig();
        configCache.appId = AppConfig.params.appId;
        configCache.updateTime = System.currentTimeMillis();
        configCache.data = MessageNano.toByteArray(contentParser.config);
        // GlobalCache.config was just set, so this stores the new config's time sync mode in
        // shared preferences under t_s.
        if (GlobalCache.config != null && GlobalCache.config.timeSync != null) {
            SpUtil.put("t_s", GlobalCache.config.timeSync.mode);
        }
        CacheDao.getInstance().saveConfig(configCache);

        if (contentParser.config.status != 0) {
            resetConfig(contentParser.config.status);
            return new AdError(ErrorConstant.INIT_CONFIG_STATUS_ERROR.getCodeString(), ErrorConstant.INIT_CONFIG_STATUS_ERROR.getMsg(),
                    InitHelper.concat(new StringBuilder(), contentParser.config.status, ""));
        } else {
            // ConfigConstants are reloaded only for a successful config; the failure branch relies
            // on resetConfig instead.
            ConfigConstants.reload();
            return null;
        }

    }

    /**
     * Reads the value that saveUmtParams persisted under umt_p_a_i_ plus the appId. An empty value
     * leaves GlobalCache.umtParams untouched.
     */
    public static void loadUmtParams() {
        String umtParams = StorageUtil.getString("umt_params",
                StringHelper.builder("umt_p_a_i_").append(AppConfig.params.appId).toString());
        if (!TextUtils.isEmpty(umtParams)) {
            GlobalCache.umtParams.put(AppConfig.params.appId,umtParams);
        }
    }

    /**
     * Applies a bidding response without a callback, and every slot bid goes through
     * handleAdResponses. Unlike handleBiddingResponse, it catches only Exception during debug
     * logging, notifies ReportHelper, and updates UadxHelper before calling
     * UadxResponseParser.parse.
     */
    public static void handleResponse(ContentParser contentParser) {
        if (LogUtil.isDebug) {
            try {
                LogUtil.debug(LogUtil.isPretty
                        ? "UBiddingPbResponse: " + PbFormatter.format(contentParser, 0)
                        : "UBiddingPbResponse: " + ByteEncoder.encode(MessageNano.toByteArray(contentParser)));
            } catch (Exception e) {
                LogUtil.error("UBiddingPbResponse", String.valueOf(e));
            }
        }
        saveUmtParams(contentParser.bidInfo);
        ReportHelper.notifyResponse();
        bindAdsToSlots(contentParser.slotConfigs, contentParser.adSources);
        UadxHelper.update(contentParser.uadxData);
        UadxResponseParser.parse(contentParser);
        handleAdResponses(contentParser);

    }

    /**
     * Returns the strategy now cached for the slot. It returns null when the slot bid has no
     * strategy, when the status is nonzero, or when an unchanged strategy has no cached entry to
     * refresh.
     */
    public static AdStrategy parseAd(ContentParser.BidInfo.SlotBid bidResponse) {
        AdStrategy ad = new AdStrategy();

        if (bidResponse.strategy == null) {
            return null;
        } else {
            if (bidResponse.strategy.status == 0) {
                // a new strategy is stored, otherwise the cached one is refreshed
                if (bidResponse.strategy.updated) {
                    ad.slotId = bidResponse.strategy.slotId;
                    ad.payload = bidResponse.strategy.payload;
                    ad.extra = bidResponse.strategy.extra;
                    ad.slotBid = bidResponse;
                    ad.updateTime = System.currentTimeMillis();
                    // A missing material package adds empty strings, so the key then holds only
                    // the slotId and the strategy version.
                    ad.cacheKey = ad.slotId + bidResponse.strategy.version + (bidResponse.materialPackage != null ? bidResponse.materialPackage.id : "") + (bidResponse.materialPackage != null ? bidResponse.materialPackage.version : "");

                    BidAdList AdsForBid = new BidAdList();
                    AdsForBid.ads = selectAdsForBid(ad, UadxCache.ads);
                    ad.bidAds = AdsForBid;

                    // The new strategy replaces the slot's entry in memory and is inserted into
                    // storage, so restoreAds can bring it back.
                    GlobalCache.strategies.put(bidResponse.strategy.slotId, ad);
                    CacheDao.getInstance().insertStrategy(ad);
                    return ad;
                } else {
                    ad.updateTime = System.currentTimeMillis();
                    ad.slotId = bidResponse.strategy.slotId;
                    // An unchanged strategy keeps its cached payload, extra and cacheKey; only the
                    // slot bid, its selected ads and the update time are replaced.
                    AdStrategy adCache = GlobalCache.strategies.get(bidResponse.strategy.slotId);
                    if (adCache != null) {
                        adCache.slotBid = bidResponse;
                        BidAdList AdsForBid = new BidAdList();
                        AdsForBid.ads = selectAdsForBid(adCache, UadxCache.ads);
                        adCache.bidAds = AdsForBid;

                        adCache.updateTime = System.currentTimeMillis();
                        CacheDao.getInstance().updateStrategy(adCache);
                    }
                    return adCache;
                }
            } else {
                // a failed status drops the cached strategy of the slot
                ad.slotId = bidResponse.strategy.slotId;
                // A nonzero status removes the slot from memory, and the storage row is deleted
                // through a bean that carries only the slotId.
                GlobalCache.strategies.remove(bidResponse.strategy.slotId);
                CacheDao.getInstance().deleteStrategy(ad);
            }
        }
        return null;
    }

    public static void loadCache() {
        loadMaterialCache();
    }

    /**
     * Installs a fallback config that keeps the given status, with a 600-second interval and a
     * limit of 0. Both material caches get mode 2 with zero count and expiry, so loadMaterialCache
     * and loadUadxMaterials return early. Time sync is set to mode 1 with a range of 5 to 30
     * seconds.
     */
    public static void resetConfig(int statusMsg) {
        final ContentParser.Config adxConfig = new ContentParser.Config();
        adxConfig.status = statusMsg;
        adxConfig.interval = 10 * 60;
        adxConfig.limit = 0;

        ConfigMapping.reset();
        GlobalCache.config = adxConfig;

        if (GlobalCache.config.materialCacheConfig == null) {
            GlobalCache.config.materialCacheConfig = new ContentParser.MaterialCacheConfig();
        }
        GlobalCache.config.materialCacheConfig.mode = 2;
        GlobalCache.config.materialCacheConfig.maxCount = 0;
        GlobalCache.config.materialCacheConfig.expireSeconds = 0;

        if (GlobalCache.config.uadxCacheConfig == null) {
            GlobalCache.config.uadxCacheConfig = new ContentParser.UadxCacheConfig();
        }
        GlobalCache.config.uadxCacheConfig.mode = 2;
        GlobalCache.config.uadxCacheConfig.maxCount = 0;
        GlobalCache.config.uadxCacheConfig.expireSeconds = 0;


        ContentParser.Config.TimeSync timeSync = new ContentParser.Config.TimeSync();
        timeSync.mode = 1;
        timeSync.minSeconds = 5;
        timeSync.maxSeconds = 30;
        GlobalCache.config.timeSync = timeSync;

    }

    /**
     * Only a non-empty umtParams value in the bid status is kept. It goes into memory for the
     * current app and into storage under the key that loadUmtParams reads.
     */
    public static void saveUmtParams(ContentParser.BidInfo umpParams) {
        if (umpParams != null && umpParams.status != null) {
            if (!TextUtils.isEmpty(umpParams.status.umtParams)) {
                GlobalCache.umtParams.put(AppConfig.params.appId,umpParams.status.umtParams);
                StorageUtil.putString("umt_params", "umt_p_a_i_" + AppConfig.params.appId, umpParams.status.umtParams);
            }
        }
    }

    /**
     * Builds a SlotBinding for each slot config whose adSourceId, in string form, has an entry in
     * adsMap. A complete ad source is used as sent. An incomplete one is replaced by the source
     * from the slot's earlier binding, or else by the globally cached source for that id. Results
     * are stored under the appId joined with the slot key or source id: app A1 and slot 7 give
     * A17. A slot with no resolvable source is skipped and keeps its previous binding.
     */
    public static void bindAdsToSlots(Map<String, ContentParser.SlotConfig> configSlots, Map<String, ContentParser.AdSource> adsMap) {
        // Both maps must be non-empty; otherwise the existing bindings are left as they are.
        if (configSlots != null && !configSlots.isEmpty() &&adsMap !=null && !adsMap.isEmpty()) {
            for (Map.Entry<String, ContentParser.SlotConfig> entry : configSlots.entrySet()) {
                ContentParser.SlotConfig configSlot = entry.getValue();
                if(configSlot != null) {
                    ContentParser.AdSource adSource = adsMap.get(configSlot.adSourceId+"");
                    if(adSource == null) {
                        continue;
                    }
                    //绑定广告与配置关系
                    SlotBinding ad2Slot = new SlotBinding();
                    ad2Slot.slotConfig = configSlot;
                    if(adSource.complete) {
                        ad2Slot.adSource = adSource;
                    } else {
                        SlotBinding bindAd = GlobalCache.slotBindings.get(AppConfig.params.appId + entry.getKey());
                        if (bindAd != null && bindAd.adSource != null) {
                            ad2Slot.adSource = bindAd.adSource;
                        } else {
                            ad2Slot.adSource = GlobalCache.adSources.get(AppConfig.params.appId + configSlot.adSourceId);
                        }
                    }

                    if (ad2Slot.adSource != null) {
                        GlobalCache.slotBindings.put(AppConfig.params.appId + entry.getKey(), ad2Slot);
                        GlobalCache.adSources.put(AppConfig.params.appId + ad2Slot.slotConfig.adSourceId, ad2Slot.adSource);
                        CacheDao.getInstance().saveSlotBinding(AppConfig.params.appId + entry.getKey(), ad2Slot);
                    }
                }
            }
        }
    }

    /**
     * Keeps the order of the slot's bidders, adding the ad in adsMap whose key matches each
     * bidder's ad id. Bidders without a match are left out. A missing slot bid, missing bidders or
     * an empty map yields an empty array.
     */
    public static BidAd[] selectAdsForBid(AdStrategy ad, ConcurrentHashMap<String, BidAd> adsMap) {
        List<BidAd> AdsForBid = new ArrayList<>();
        if (ad.slotBid != null && ad.slotBid.bidders != null && adsMap != null && !adsMap.isEmpty()) {
            ContentParser.BidInfo.SlotBid.Bidder[] bidSlots = ad.slotBid.bidders;
            for (ContentParser.BidInfo.SlotBid.Bidder bidSlot : bidSlots) {
                BidAd matched = adsMap.get(bidSlot.ad.adId);
                if(matched != null) {
                    AdsForBid.add(matched);
                }
            }
            return AdsForBid.toArray(new BidAd[0]);
        } else {
            return AdsForBid.toArray(new BidAd[0]);
        }
    }

    public static void refreshMaterials() {
        loadUadxMaterials();
    }

    /**
     * Nothing is queried unless the config gives a positive expiry and a positive maxCount.
     */
    public static void loadMaterialCache() {
        if (GlobalCache.config == null || GlobalCache.config.materialCacheConfig == null
                || GlobalCache.config.materialCacheConfig.expireSeconds <= 0 || GlobalCache.config.materialCacheConfig.maxCount <= 0) {
            return;
        }
        // The cutoff is the current time minus the expiry: with expireSeconds 3600, only materials
        // newer than one hour ago are loaded, up to maxCount of them.
        long mLastTime = System.currentTimeMillis() - GlobalCache.config.materialCacheConfig.expireSeconds * 1000L;
        Map<String, MaterialCache> materialCaches = CacheDao.getInstance().queryMaterials(mLastTime, GlobalCache.config.materialCacheConfig.maxCount);
        // A null or empty result keeps the existing GlobalCache.materials rather than clearing it.
        if (materialCaches != null && !materialCaches.isEmpty()) {
            GlobalCache.materials = materialCaches;
        }
    }

    /**
     * Unlike handleBiddingResponse, this parses every slot bid. A failed code or an empty list
     * clears all strategies in memory and storage.
     */
    public static void handleAdResponses(ContentParser contentParser) {
        if (contentParser.bidInfo != null && contentParser.bidInfo.status != null && contentParser.bidInfo.status.code ==0 && contentParser.bidInfo.slotBids.length > 0) {
            ContentParser.BidInfo.SlotBid[] bidResponses = contentParser.bidInfo.slotBids;
            for(ContentParser.BidInfo.SlotBid bidResponse : bidResponses ) {
                parseAd(bidResponse);
            }
        } else {
            GlobalCache.strategies.clear();
            CacheDao.getInstance().clearStrategies();
        }
    }

    /**
     * Uses the same cutoff and count rule as loadMaterialCache, but reads uadxCacheConfig and
     * replaces UadxCache.materials only with a non-empty result.
     */
    public static void loadUadxMaterials() {
        if (GlobalCache.config == null || GlobalCache.config.uadxCacheConfig == null
                || GlobalCache.config.uadxCacheConfig.expireSeconds <= 0 || GlobalCache.config.uadxCacheConfig.maxCount <= 0) {
            return;
        }

        long mLastTime = System.currentTimeMillis() - GlobalCache.config.uadxCacheConfig.expireSeconds * 1000L;
        Map<String, UadxMaterialCache> materialCaches = CacheDao.getInstance().queryUadxMaterials(mLastTime, GlobalCache.config.uadxCacheConfig.maxCount);
        if (materialCaches != null && !materialCaches.isEmpty()) {
            UadxCache.materials = materialCaches;
        }
    }

    public static void initCache() {
        loadUmtParams();
        restoreConfig();
        CacheDao.getInstance().prepare();
        restoreAds();
        UadxHelper.restore();
        if (LogUtil.isDebug && LogUtil.isPretty) {
            LogUtil.dump("CacheConfig\uff1ainitResponse:", GlobalCache.describe());
        }

        // These loads run on TaskScheduler after restoreConfig has set GlobalCache.config, whose
        // cache settings decide whether they query anything.
        TaskScheduler.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                loadMaterialCache();
                loadUadxMaterials();
            }
        });
    }

    /**
     * A stored config with status 0 is reinstalled, and its mapping and constants are reapplied. A
     * stored nonzero status goes through resetConfig with that status. A missing record, missing
     * data or a parse error ends in resetConfig(0).
     */
    public static void restoreConfig() {
        try {
            ExchangeConfig cache = CacheDao.getInstance().queryConfig();
            if (cache != null && cache.data != null) {
                ContentParser.Config baseConfig = ContentParser.Config.parseFrom(cache.data);
                if (baseConfig.status != 0) {
                    resetConfig(baseConfig.status);
                } else {
                    GlobalCache.config = baseConfig;
                    ConfigMapping.apply(baseConfig.mapping);
                    ConfigConstants.reload();
                }
                return;
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        resetConfig(0);
    }
    /**
     * Puts each stored strategy back under its slotId and registers its bid ads in UadxCache.ads
     * by adId, so later selectAdsForBid calls can match them. A strategy that throws is logged,
     * and the rest continue.
     */
    public static void restoreAds() {
        List<AdStrategy> beans = CacheDao.getInstance().queryStrategies();
        if (beans == null || beans.isEmpty()) {
            return;
        }
        for (AdStrategy bean : beans) {
            try {
                //ad
                GlobalCache.strategies.put(bean.slotId, bean);
                //material
                if (bean.bidAds != null && bean.bidAds.ads != null ) {
                    for (BidAd material : bean.bidAds.ads) {
                            UadxCache.ads.put(material.adId, material);
                    }
                }
            } catch (Exception e) {
                LogUtil.exception(e);
            }
        }
    }
}
