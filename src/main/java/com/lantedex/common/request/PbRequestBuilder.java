/*
 * Assembles the protobuf BiddingRequest sent to the config endpoint. buildRequest chooses between
 * a single-slot request for one RequestContext and a request listing every cached placement, then
 * fills the adapter, user, app and device sections from the static caches ConfigCache and
 * ConfigHolder and from the collected DeviceParams. It also adds the cached config id when one
 * exists. The helpers only read shared state and return new message objects, and their lists are
 * turned into arrays on the message fields.
 */
package com.lantedex.common.request;

import android.text.TextUtils;

import com.lantedex.api.init.UMTInitConfig;
import com.lantedex.base.nano.BiddingRequest;
import com.lantedex.base.nano.ContentParser;
import com.lantedex.common.config.ConfigHolder;
import com.lantedex.uadx.response.BidSettings;
import com.lantedex.utils.BaseUtils;
import com.lantedex.utils.MessagePrinter;
import com.lantedex.utils.codec.encoding.ByteEncoder;
import com.lantedex.utils.log.LogUtil;
import com.lantedex.utils.pb.google.MessageNano;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PbRequestBuilder {

    /**
     * With a context, the request carries one slot built from it, the context's request id and
     * type 2; without one it lists all cached placements, gets a fresh id and type 1. The flag
     * passed to collect follows the same split.
     */
    public static BiddingRequest buildRequest(com.lantedex.base.bean.RequestContext config) {
        BiddingRequest request = new BiddingRequest();
        com.lantedex.utils.params.DeviceParams deviceParams;
        if (config != null) {
            deviceParams = com.lantedex.utils.params.DeviceParams.getInstance()
                    .collect(true);
            // toArray receives the field's current array as its typed template, so the result has
            // the message's element type.
            request.slots = buildSlots(config)
                    .toArray(request.slots);
            request.requestId = config.requestId;
            request.requestType = 2;
        } else {
            deviceParams = com.lantedex.utils.params.DeviceParams.getInstance()
                    .collect(false);
            request.slots = buildPlacements().toArray(request.slots);
            // A random UUID string has 36 characters; removing its four dashes leaves a
            // 32-character hex id.
            request.requestId = UUID.randomUUID().toString().replace("-", "");
            request.requestType = 1;
        }
        request.adapters = buildAdapters().toArray(request.adapters);
        request.sdkVersion = "4.1.2.11";
        // Wall-clock milliseconds since the epoch, sent as a decimal string.
        request.timestamp = System.currentTimeMillis() + "";
        request.user = buildUserInfo();
        request.app = buildAppInfo(deviceParams);
        request.device = buildDevice(deviceParams);
        request.extInfo = com.lantedex.utils.ExtInfoProvider.getExtInfo();

        ContentParser.Config cfg = com.lantedex.base.bean.ConfigCache.config;
        // The cached config's id is sent only when a config is cached and its id is non-empty, so
        // a first fetch with nothing cached goes without it.
        if (cfg != null && !TextUtils.isEmpty(cfg.configId)) {
            request.configId = com.lantedex.base.bean.ConfigCache.config.configId;
        }

        // Debug logging either prints the message readably or logs its encoded serialized bytes;
        // any error while printing is logged and swallowed, so the request is still returned.
        if (LogUtil.isDebug) {
            try {
                if (LogUtil.printReadable) {
                    LogUtil.debug("UBiddingPbRequest: " + MessagePrinter.print(request, 0));
                } else {
                    String content = ByteEncoder.encode(MessageNano.toByteArray(request));
                    LogUtil.debug("UBiddingPbRequest: " + content);
                }
            } catch (Throwable ex) {
                LogUtil.error("UBiddingPbRequest", String.valueOf(ex));
            }
        }

        return request;
    }

    public static BiddingRequest.App buildAppInfo(com.lantedex.utils.params.DeviceParams deviceParams) {
        BiddingRequest.App appInfo = new BiddingRequest.App();
        appInfo.appId = ConfigHolder.initConfig.appId;
        appInfo.packageName = BaseUtils.getContext().getPackageName();
        appInfo.appVersion = deviceParams.appVersion;
        appInfo.appName = deviceParams.appName;
        return appInfo;
    }

    /**
     * Builds one Adapter per cached adapter config whose value and sdkInfo are present and skips
     * the others, so an empty cache gives an empty list; the order follows the map's iteration.
     */
    public static List<BiddingRequest.Adapter> buildAdapters() {
        List<BiddingRequest.Adapter> adapters = new ArrayList<>();
        for (Map.Entry<String, com.lantedex.base.bean.nano.AdapterConfig> entry : com.lantedex.base.bean.ConfigCache.adapterConfigs.entrySet()) {
            com.lantedex.base.bean.nano.AdapterConfig sdkConfig = entry.getValue();
            if (sdkConfig != null && sdkConfig.sdkInfo != null) {
                BiddingRequest.Adapter adapter = new BiddingRequest.Adapter();
                // The network id is sent as a string, so id 12 becomes "12".
                adapter.networkId = sdkConfig.network.id + "";
                adapter.sdkVersion = sdkConfig.sdkInfo.version;
                adapters.add(adapter);
            }
        }
        return adapters;
    }

    /**
     * Always returns a list of exactly one slot, for the context's mediation slot id and ad type.
     */
    public static List<BiddingRequest.Slot> buildSlots(com.lantedex.base.bean.RequestContext config) {
        List<BiddingRequest.Slot> slots = new ArrayList<>();
        BiddingRequest.Slot slot = new BiddingRequest.Slot();
        slot.slotId = config.slotConfig.mediationSlotId;
        slot.adType = config.adType.value;
        com.lantedex.base.bean.Placement cachePlacement = config.placement;
        // The strategy id and prices are copied only when the placement, its price config and its
        // levels are all present; otherwise these fields keep their defaults.
        if (cachePlacement != null) {
            slot.strategyId = cachePlacement.strategyId;
            com.lantedex.base.bean.nano.PriceConfig placement = cachePlacement.priceConfig;
            if (placement != null) {
                com.lantedex.base.bean.nano.PriceLevel[] prices = placement.levels;
                if (prices != null) {
                    slot.prices = buildItems(prices)
                            .toArray(slot.prices);
                }
            }
        }
        slots.add(slot);
        return slots;
    }

    /**
     * Copies each level's id and price into a Price in the same order, so three levels give three
     * prices; a null array gives an empty list.
     */
    public static List<BiddingRequest.Price> buildItems(com.lantedex.base.bean.nano.PriceLevel[] prices) {
        List<BiddingRequest.Price> items = new ArrayList<>();
        if (prices != null) {
            for (com.lantedex.base.bean.nano.PriceLevel priceParam : prices) {
                BiddingRequest.Price priceItem = new BiddingRequest.Price();
                priceItem.id = priceParam.id;
                priceItem.price = priceParam.price;
                items.add(priceItem);
            }
        }
        return items;
    }

    public static BiddingRequest.Device buildDevice(com.lantedex.utils.params.DeviceParams deviceParams) {
        BiddingRequest.Device.DeviceId id = new BiddingRequest.Device.DeviceId();
        UMTInitConfig initConfig = ConfigHolder.initConfig;
        // The IMEI is sent only when the app supplied a non-empty one through its privacy config;
        // otherwise the field keeps its default.
        if (initConfig != null && initConfig.privacyConfig != null) {
            if (!TextUtils.isEmpty(ConfigHolder.initConfig.privacyConfig.getDevImei())){
                id.imei = ConfigHolder.initConfig.privacyConfig.getDevImei();
            }
        }
        id.oaid = deviceParams.oaid;
        id.androidId = deviceParams.androidId;
        id.mac = deviceParams.mac;

        BiddingRequest.Device device = new BiddingRequest.Device();
        device.deviceId = id;
        device.osType = deviceParams.osType;
        device.osVersion = deviceParams.osVersion;
        device.brand = deviceParams.brand;
        device.model = deviceParams.model;
        device.userAgent = deviceParams.userAgent;
        device.screenWidth = deviceParams.screenWidth;
        device.screenHeight = deviceParams.screenHeight;
        device.networkType = deviceParams.networkType;
        device.carrier = deviceParams.carrier;
        device.language = deviceParams.language;
        device.density = deviceParams.density;
        device.timezone = deviceParams.timezone;
        return device;
    }

    /**
     * Builds one slot per cached placement, using the map key as the slot id; an empty cache
     * yields an empty list.
     */
    public static List<BiddingRequest.Slot> buildPlacements() {
        List<BiddingRequest.Slot> slots = new ArrayList<>();
        if (!com.lantedex.base.bean.ConfigCache.placements.isEmpty()) {
            for (Map.Entry<String, com.lantedex.base.bean.Placement> entry : com.lantedex.base.bean.ConfigCache.placements.entrySet()) {

                BiddingRequest.Slot slot = new BiddingRequest.Slot();
                slot.slotId = entry.getKey();
                slot.adType = entry.getValue().adType;
                slot.strategyId = entry.getValue().strategyId;
                // Prices come from the levels CacheConfigHelper.selectAdsForBid returns for this
                // placement under the current BidSettings.mode.
                List<BiddingRequest.Price> items = buildItems(CacheConfigHelper.selectAdsForBid(entry.getValue(), BidSettings.mode));
                slot.prices = items.toArray(slot.prices);
                slots.add(slot);
            }
        }
        return slots;
    }

    /**
     * Returns a User with default fields when no init config or user info was given; otherwise
     * copies the five user fields from it.
     */
    public static BiddingRequest.User buildUserInfo() {
        BiddingRequest.User userInfo = new BiddingRequest.User();
        UMTInitConfig initConfig = ConfigHolder.initConfig;
        if (initConfig != null && initConfig.userInfo != null) {
            userInfo.userId = ConfigHolder.initConfig.userInfo.getUserId();
            userInfo.channel = ConfigHolder.initConfig.userInfo.getChannel();
            userInfo.subChannel = ConfigHolder.initConfig.userInfo.getSubChannel();
            userInfo.pubSegmentId = ConfigHolder.initConfig.userInfo.getPubSegmentId();
            userInfo.subscriber = ConfigHolder.initConfig.userInfo.getSubScriber();
        }

        return userInfo;
    }
}
