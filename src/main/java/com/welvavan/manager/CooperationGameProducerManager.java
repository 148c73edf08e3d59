/*
 * Holds the DSP and WX-mini configurations for cooperation producer games and uses them to fetch
 * DSP game lists and to call report URLs over HTTP. Callers install the configs through the
 * setters. Until a DSP config is set and CooperationTaskQueue reports a valid device number,
 * isReady is false and DSP requests are dropped silently. requestScene maps a scene type to a
 * configured scene string, and requestDspGameList posts device details with a capped count. The
 * parsed list is broadcast as event 20743, tagged with the caller's key, and each bid's show_url
 * is queued. Report methods issue a GET and tell the caller only whether the request completed.
 */
package com.welvavan.manager;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvavan.cooperationproducer.data.DSPGameGlobalConfig;
import com.welvavan.cooperationproducer.data.DSPGameListInfo;
import com.welvavan.cooperationproducer.data.GameDetailPageADToggleConfig;
import com.welvavan.cooperationproducer.data.WXMiniGameGlobalConfig;
import com.welvavan.cooperationproducer.manager.CooperationTaskQueue;
import com.welvavan.framework.base.datasource.DataSource;
import com.welvavan.framework.base.datasource.DataSourceSubscriber;
import com.welvavan.framework.base.json.Json;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.http.HttpDataSourceFactory;
import com.welvavan.http.request.HttpRequest;
import com.welvavan.image.core.common.executors.ExecutorFactory;
import com.welvavan.logger.Logger;
import com.welvavan.module.GameInfo;
import com.welvavan.module.StatusCodes;

/**
 * 合作游戏生产商管理
 */
public class CooperationGameProducerManager {
    /**
     * Upper bound on the count sent in a game list request; requestDspGameList clamps larger
     * values, so asking for 25 sends 10.
     */
    public static final int MAX_COUNT = 10;

    private static final String TAG = "CooperationGameProducerManager";

    /**
     * Null until setDspConfig is called. While it is null, isReady and isDspEnabled return false
     * and scene requests return early.
     */
    @Nullable
    private DSPGameGlobalConfig dspConfig;

    /**
     * Read only by getWxMiniConfig and isWxMiniEnabled; while it is null, the WX-mini toggle is
     * off for every game.
     */
    @Nullable
    private WXMiniGameGlobalConfig wxMiniConfig;

    /**
     * Receives true once the report GET returns any result and false on HTTP failure; the response
     * body is not examined.
     */
    public interface ReportCallback {
        void onReported(boolean success);
    }

    /**
     * Gets the parsed list, or null when parsing throws; not called when the HTTP request itself
     * fails.
     */
    public interface GameListCallback {
        void onGameListLoaded(@Nullable DSPGameListInfo gameListInfo);
    }

    /**
     * Holder idiom: the singleton is built when this class is first initialized, on the first
     * getInstance call, with no explicit locking.
     */
    private static class InstanceHolder {
        private static CooperationGameProducerManager instance = new CooperationGameProducerManager();
    }

    public static CooperationGameProducerManager getInstance() {
        return InstanceHolder.instance;
    }

    private CooperationGameProducerManager() {
    }

    /**
     * Has no body; calling it on getInstance() only forces the singleton to be created.
     */
    public void warmUp() {
    }

    /**
     * A BT SDK game depends only on isBtGameOpen and never falls through to the other checks.
     * Other games walk the chain in order and pass on the first category that both matches and is
     * switched on. So an online game whose online toggle is off still passes if it is also a
     * cooperation producer game and isOtherProducerGameOpen is true.
     */
    private boolean isToggleEnabled(@NonNull GameInfo gameInfo, @NonNull GameDetailPageADToggleConfig toggleConfig) {
        if (gameInfo.appIsBtSdkGame()) {
            if (toggleConfig.isBtGameOpen()) {
                return true;
            }
        } else if (gameInfo.isSingleCateGame() && toggleConfig.isSingleGameOpen()) {
            return true;
        } else if (gameInfo.isToolCateApp() && toggleConfig.isToolAppOpen()) {
            return true;
        } else if (gameInfo.isOnlineGame() && toggleConfig.isOnlineGameOpen()) {
            return true;
        } else if (gameInfo.isCooperationProducerGame() && toggleConfig.isOtherProducerGameOpen()) {
            return true;
        }
        return false;
    }

    /**
     * Fire-and-forget form: results arrive only through event 20743 carrying this key.
     */
    public void requestScene(String key, @NonNull DSPGameSceneType sceneType, int count) {
        requestForScene(key, sceneType, count, null);
    }

    private void requestForScene(String key,
                                  @NonNull DSPGameSceneType sceneType,
                                  int count,
                                  @Nullable GameListCallback callback) {
        if (dspConfig == null) {
            return;
        }

        boolean needRequest = true;

        // PAGE_STANDBY has no case below, so it keeps this standby scene. Home and resource detail
        // always request; the search, fuzzy search, search result and rank types first check their
        // own open flag and skip the request when it is off.
        String scene = dspConfig.dspStandbyScene;
        switch (sceneType) {
            case PAGE_HOME:
                scene = dspConfig.dspScene;
                break;
            case PAGE_RESOURCE_DETAIL:
                scene = dspConfig.dspDetailScene;
                break;
            case PAGE_SEARCH:
                needRequest = dspConfig.isOpenDspSolrScene();
                scene = dspConfig.dspSolrScene;
                break;
            case PAGE_FUZZY_SEARCH:
                needRequest = dspConfig.isOpenDspFuzzySolrScene();
                scene = dspConfig.dspFuzzySolrScene;
                break;
            case PAGE_SEARCH_RESULT:
                needRequest = dspConfig.isOpenDspSolrResultScene();
                scene = dspConfig.dspSolrResultScene;
                break;
            case PAGE_RISING_RANK:
                needRequest = dspConfig.isOpenDspRankScene();
                scene = dspConfig.dspRankScene;
                break;
        }

        if (needRequest) {
            requestDspGameList(key, scene, count, callback);
        }
    }

    private void requestGameList(String key, String scene, int count) {
        requestDspGameList(key, scene, count, null);
    }

    private void requestDspGameList(String key, String scene, int count, @Nullable GameListCallback callback) {
        // Also requires a valid device number, so a request can pass requestForScene's null check
        // and still be dropped here.
        if (!isReady()) {
            return;
        }

        // Only the upper end is clamped: 3 stays 3, 12 becomes 10, and zero or negative counts are
        // sent unchanged.
        int realCount = count > MAX_COUNT ? MAX_COUNT : count;
        HttpRequest request = HttpRequest.HttpRequestBuilder.create()
                .setPath(dspConfig.url)
                .addParameter("busid", dspConfig.dspBusinessId)
                .addParameter("scene", scene)
                .addParameter("count", String.valueOf(realCount))
                .addParameter("imei", DeviceNumberManager.getInstance().getImei())
                .addParameter("oaid", DeviceNumberManager.getInstance().getOaid())
                .addParameter("ua", DeviceNumberManager.getInstance().getUserAgent())
                .addParameter("brand", Build.BRAND)
                .addParameter("model", Build.MODEL)
                .addParameter("os", "2")
                .addParameter("osv", Build.VERSION.RELEASE)
                .usePost()
                .build();
        Logger.info(TAG, "requestDSPGameList busid " + dspConfig.dspBusinessId + ", scene " + scene);
        HttpDataSourceFactory.createRawDataSource(request).subscribe(new DataSourceSubscriber<String>() {

            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String result = dataSource.getResult();
                Logger.info(TAG, "requestDSPGameList response " + result);

                try {
                    DSPGameListInfo gameListInfo = Json.fromJson(result, DSPGameListInfo.class);
                    // Listeners match on key to tell which caller's request this answers; the info
                    // may describe an unsuccessful response, so they need to check isSuccess
                    // themselves.
                    EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 20743, key, gameListInfo);

                    if (callback != null) {
                        callback.onGameListLoaded(gameListInfo);
                    }

                    // Bids are handed to CooperationTaskQueue only when the response reports
                    // success.
                    if (gameListInfo != null && gameListInfo.isSuccess()) {
                        for (int i = 0; i < CollectionUtils.sizeOf(gameListInfo.bidList); ++i) {
                            CooperationTaskQueue.getInstance().enqueue(gameListInfo.bidList.get(i).show_url);
                        }
                    }
                } catch (Exception ex) {
                    // A parse error still posts event 20743, with null, so listeners of this key
                    // are not left without an answer.
                    EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 20743, key, null);
                    if (callback != null) {
                        callback.onGameListLoaded(null);
                    }
                }
            }

            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                // HTTP failure posts the same null event as a parse error, but the
                // GameListCallback is not invoked on this path.
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 20743, key, null);
            }

        }, ExecutorFactory.getDefaultExecutor());
    }

    public void reportUrl(@NonNull String url) {
        reportUrlWithCallback(url, null);
    }

    /**
     * Only cooperation producer games are reported, using appcrc as the URL; a null gameInfo is
     * ignored.
     */
    public void reportAppCrc(GameInfo gameInfo) {
        if (gameInfo != null && gameInfo.isCooperationProducerGame()) {
            reportUrl(gameInfo.appcrc);
        }
    }

    /**
     * Same gating as reportAppCrc, but shareurl is used as the report URL.
     */
    public void reportShareUrl(GameInfo gameInfo) {
        if (gameInfo != null && gameInfo.isCooperationProducerGame()) {
            reportUrl(gameInfo.shareurl);
        }
    }

    public void reportUrlWithCallback(@NonNull String url, ReportCallback callback) {
        // An empty URL returns without calling the callback at all.
        if (CollectionUtils.isEmptyString(url)) {
            return;
        }

        HttpRequest request = HttpRequest.HttpRequestBuilder.create()
                .setPath(url)
                .useGet()
                .build();

        HttpDataSourceFactory.createRawDataSource(request).subscribe(new DataSourceSubscriber<String>() {

            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String response = dataSource.getResult();
                Logger.info(TAG, "requestReportCallback response " + response);

                if (callback != null) {
                    callback.onReported(true);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                String message = dataSource.getResult();
                Logger.info(TAG, "requestReportCallback err msg " + message);

                if (callback != null) {
                    callback.onReported(false);
                }
            }

        }, ExecutorFactory.getDefaultExecutor());
    }

    /**
     * Linear search over the enum values that falls back to PAGE_STANDBY: 7 gives
     * PAGE_SEARCH_RESULT, while 0 or 9 give PAGE_STANDBY.
     */
    public DSPGameSceneType sceneTypeOf(int sceneValue) {
        for (DSPGameSceneType sceneType : DSPGameSceneType.values()) {
            if (sceneType.getValue() == sceneValue) {
                return sceneType;
            }
        }
        return DSPGameSceneType.PAGE_STANDBY;
    }

    @Nullable
    public DSPGameGlobalConfig getDspConfig() {
        // Hides the config when both the signed OAID and the signed IMEI are empty. Calling this
        // triggers signing of both numbers, and DeviceNumberManager caches any non-empty results.
        if (CollectionUtils.isEmptyString(DeviceNumberManager.getInstance().getSignedOaid())
                && CollectionUtils.isEmptyString(DeviceNumberManager.getInstance().getSignedImei())) {
            return null;
        }
        return dspConfig;
    }

    @Nullable
    public WXMiniGameGlobalConfig getWxMiniConfig() {
        return wxMiniConfig;
    }

    /**
     * Requires isReady, meaning a valid device number and a set DSP config, before the DSP toggles
     * are consulted.
     */
    public boolean isDspEnabled(@NonNull GameInfo gameInfo) {
        if (!isReady()) {
            return false;
        }

        return isToggleEnabled(gameInfo, dspConfig.toggleConfig);
    }

    public boolean isReady() {
        if (!CooperationTaskQueue.getInstance().hasValidDeviceNumber()) {
            return false;
        }

        return dspConfig != null;
    }

    /**
     * Goes through getDspConfig, so this also returns false when neither signed device number is
     * available.
     */
    public boolean isSolrSceneOpen() {
        DSPGameGlobalConfig dspConfig = getDspConfig();
        if (dspConfig != null) {
            return dspConfig.isOpenDspSolrScene();
        }
        return false;
    }

    /**
     * Unlike isDspEnabled, there is no device number check here; only the WX-mini config must be
     * set.
     */
    public boolean isWxMiniEnabled(@NonNull GameInfo gameInfo) {
        if (wxMiniConfig == null) {
            return false;
        }

        return isToggleEnabled(gameInfo, wxMiniConfig.toggleConfig);
    }

    public void setDspConfig(@Nullable DSPGameGlobalConfig dspConfig) {
        this.dspConfig = dspConfig;
    }

    public void setWxMiniConfig(@Nullable WXMiniGameGlobalConfig wxMiniConfig) {
        this.wxMiniConfig = wxMiniConfig;
    }

    /**
     * sceneTypeOf matches on these int values and returns the first hit, so duplicated values
     * would make later constants unreachable.
     */
    public enum DSPGameSceneType {
        PAGE_HOME(1),               // 首页聚合
        PAGE_RESOURCE_DETAIL(2),       // 资源聚合
        PAGE_SEARCH(3),             // 全文搜索
        PAGE_FUZZY_SEARCH(4),       // 模糊搜索
        PAGE_RISING_RANK(5),       // 排行榜-飙升榜
        PAGE_STANDBY(6),       // 备用
        PAGE_SEARCH_RESULT(7);     // 搜索结果聚合

        private int value;

        DSPGameSceneType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
