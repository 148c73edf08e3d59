/*
 * Tracks, per game id, whether the user fully watched or closed the reward ad that unlocks
 * download speed, and decides whether to offer that ad. init registers the event handler and loads
 * both id lists from ConfigPref, keeping only ids still among active downloads. A watched-ad event
 * records success, restarts any existing download order for the game, and notifies listeners.
 * Closes are recorded through addClosedGame. Both lists are written back as comma-joined strings
 * whenever they change.
 */
package com.welvavan.manager;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.welvavan.controller.stream.core.StreamManager;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.db.ResDbManager;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.GameInfo;
import com.welvavan.module.ResDbInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.game.SmartDownloadHandler;
import com.welvavan.pref.ConfigPref;
import com.welvavan.resource.ResourceContext;
import com.welvavan.resource.ResourcePool;
import com.welvavan.resource.ResourceState;
import com.welvavan.resource.filter.game.OrderStreamFilter;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.download.GameOrderFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdsUnlockSpeedManager {

    /**
     * Holder idiom: the JVM creates the instance on the first getInstance call, and class
     * initialization guarantees there is only one.
     */
    private static class InstanceHolder {
        private static AdsUnlockSpeedManager instance = new AdsUnlockSpeedManager();
    }


    public static class PageSource {
        //首页资源
        public static final String HOME_RESOURCE = "home_resource";
        //游戏详情页
        public static final String GAME_DETAIL = "game_detail";
        //单机游戏
        public static final String SINGLE_GAME = "single_game";
        //游戏搜索结果
        public static final String GAME_SEARCH = "game_search";

    }

    public static class AdsActionType {
        //有广告show
        public static final String ADS_SHOW = "ads_show";
        //用户关闭
        public static final String ADS_CLOSE = "ads_close";
        //完整观看
        public static final String ADS_WATCH = "ads_watch";

    }

    public static AdsUnlockSpeedManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Listeners are called in registration order for every watched or closed event; init clears
     * this list, so listeners added before init are dropped.
     */
    private List<UnlockSpeedListener> listeners = new ArrayList<>();

    /**
     * Game ids (appid as a string) whose unlock ad was closed, mirrored to the
     * CLOSE_ADS_UNLOCK_SPEED_GAME_RECORD preference.
     */
    private List<String> closedGameIds = new ArrayList<>();
    /**
     * Game ids whose unlock ad was fully watched, mirrored to the
     * ADS_UNLOCK_SPEED_SUCCESS_GAME_RECORD preference.
     */
    private List<String> successGameIds = new ArrayList<>();
    /**
     * Makes init run its registration and loading only once; release leaves it set.
     */
    private boolean initialized = false;

    private AdsUnlockSpeedManager() {

    }

    /**
     * Registered with EventNotifyCenter under StatusCodes in init; each annotated method receives
     * the event with the matching message id.
     */
    @SuppressLint("HandlerLeak")
    private CallbackHandler callbackHandler = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 20788)
        public void onRecvWatchAdsUnlockSpeedCall(String pageSource, boolean adWatched, @NonNull GameInfo gameInfo) {
            // Only a watched ad is recorded and can restart a download; a closed ad falls through
            // to the listener notification alone.
            if (adWatched) {
                recordSuccessGame(String.valueOf(gameInfo.appid));
                // Rebuilds the download config and order for this game so the existing stream
                // order, if any, can be found.
                ResourceContext resourceContext = SmartDownloadHandler.buildDownloadConfig(gameInfo);
                Order currentOrder = OrderStreamFilter.buildOrder(resourceContext.getGameInfo(), resourceContext.getResDbInfo());
                //已存在的下载任务，需要取消后重新执行一下流程
                if (currentOrder != null && StreamManager.getInstance().hasOrder(currentOrder)) {
                    // The success record is already stored at this point. Cancelling the order and
                    // then calling downloadGame 250 ms later on the main thread runs the game's
                    // download flow again with that record in place. When there is no matching
                    // order, nothing is restarted.
                    StreamManager.getInstance().cancelOrder(currentOrder, false);

                    AppContext.getInstance().getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ResourcePool.getInstance().downloadGame(resourceContext);

                        }
                    }, 250);


                }

            }

            // Runs for both outcomes, after any restart has been scheduled.
            notifyListeners(pageSource, adWatched, gameInfo);
        }
    @EventNotifyCenter.MessageHandler(message = 774)
    public void onRefreshCount() {
        AdsUnlockSpeedManager.this.reloadRecords();
        }

    };

    private void recordSuccessGame(String gameId) {
        // Duplicates are skipped, and storage is written only when an id is new.
        if (!successGameIds.contains(gameId)) {
            successGameIds.add(gameId);
            saveSuccessRecords();
        }
    }


    /**
     * Comma-joins ids with no leading or trailing separator: ["12","34"] gives "12,34", and an
     * empty list gives "".
     */
    private String joinGameIds(@NonNull List<String> gameIds) {
        String ids = "";
        for (int i = 0; i < CollectionUtils.sizeOf(gameIds); i++) {
            if (i == 0) {
                ids += gameIds.get(i);
            } else {
                ids += "," + gameIds.get(i);
            }
        }
        return ids;
    }

    private void reloadRecords() {
        loadRecords();
    }

    private void notifyListeners(String pageSource, boolean adWatched, @NonNull GameInfo gameInfo) {
        // Index loop over the live list; adWatched selects which callback each listener gets.
        for (int i = 0; i < CollectionUtils.sizeOf(listeners); i++) {
            UnlockSpeedListener listener = listeners.get(i);
            if (adWatched) {
                listener.onSpeedAdsWatched(pageSource, gameInfo);
            } else {
                listener.onSpeedAdsClosed(pageSource, gameInfo);
            }
        }
    }

    /**
     * 存储成功的记录
     */
    private void saveSuccessRecords() {
        // Overwrites the whole stored string with the current in-memory list.
        ConfigPref.getInstance().putString("ADS_UNLOCK_SPEED_SUCCESS_GAME_RECORD",
                joinGameIds(successGameIds));
    }

    /**
     * 存储关闭广告的游戏记录
     */
    private void saveClosedRecords() {
        ConfigPref.getInstance().putString("CLOSE_ADS_UNLOCK_SPEED_GAME_RECORD",
                joinGameIds(closedGameIds));

    }

    /**
     * For each list, reads the stored string, keeps only ids found in getAvailableGameIds and
     * writes the filtered list back, so ids of finished or removed downloads leave storage.
     * Example: stored "5,7" with active ids ["7"] leaves the list as ["7"] and stores "7".
     */
    private void loadRecords() {
        List<String> availableGameIds = getAvailableGameIds();

        // Cleared before refilling so repeated loads do not duplicate ids.
        closedGameIds.clear();
        String ids = ConfigPref.getInstance()
                .getString("CLOSE_ADS_UNLOCK_SPEED_GAME_RECORD", "");

        // An empty stored value is skipped because splitting "" would produce one empty id.
        if (CollectionUtils.isNotEmptyString(ids)) {
            String[] idsArray = ids.split(",");
            for (int i = 0; i < CollectionUtils.arrayLength(idsArray); i++) {
                String id = idsArray[i];
                if (availableGameIds.contains(id)) {
                    closedGameIds.add(id);
                }

            }
        }
        saveClosedRecords();


        successGameIds.clear();
        ids = ConfigPref.getInstance().getString("ADS_UNLOCK_SPEED_SUCCESS_GAME_RECORD", "");
        if (CollectionUtils.isNotEmptyString(ids)) {
            String[] idsArray = ids.split(",");
            for (int i = 0; i < CollectionUtils.arrayLength(idsArray); i++) {
                String id = idsArray[i];
                if (availableGameIds.contains(id)) {
                    successGameIds.add(id);
                }

            }
        }
        saveSuccessRecords();
    }

    public void addClosedGame(String gameId) {
        // Duplicates are ignored, and the closed list is saved only when the id is new.
        if (!closedGameIds.contains(gameId)) {
            closedGameIds.add(gameId);
            saveClosedRecords();
        }
    }

    @NonNull
    public List<String> getAvailableGameIds() {
        // Builds the ids of active downloads from every ResDbManager record, leaving out tasks
        // GameOrderFragment treats as finished and tasks queued in SmartDownloadHandler that have
        // not started. It queries the database on every call, including each shouldShowSpeedAds
        // check.
        List<String> gameIds = new ArrayList<>();
        List<ResDbInfo> applications = ResDbManager.getInstance().queryAll();

        for (int i = 0; i < CollectionUtils.sizeOf(applications); i++) {
            ResDbInfo addApp = applications.get(i);
            GameInfo gameInfo = ResDbInfo.getInfo(addApp);
            //排除已完成的任务和尚未开始下载的排队任务
            ResourceState state = ResourcePool.getInstance().getGameState(gameInfo);
            boolean isFinishedOrder = GameOrderFragment
                    .isFinishedOrder(AppContext.getInstance().getContext(), state, addApp);
            // A game counts as merely queued only while SmartDownloadHandler holds it and its
            // progress is exactly 0; once any progress exists it is available again.
            boolean isQueueingDownload = SmartDownloadHandler.getInstance()
                    .containsGameId(addApp.appid) && 0 == state.getDownloadProgress();
            if (isFinishedOrder || isQueueingDownload) {
                continue;
            }
            gameIds.add(String.valueOf(gameInfo.appid));


        }

        return gameIds;
    }

    /**
     * Both lists start empty, so shouldShowSpeedAds and isRecordedSuccess reflect stored records
     * only after this has run.
     */
    public void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);

        listeners.clear();

        loadRecords();
    }

    public boolean isRecordedSuccess(String gameId) {
        // Checks only the in-memory list loaded by init.
        return successGameIds.contains(gameId);
    }

    public boolean shouldShowSpeedAds(@NonNull GameInfo gameInfo) {
        // Checks run from cheapest to costliest: the game's flag, then the two in-memory lists,
        // then the database-backed active set. The ad is offered only when the game is active and
        // neither watched nor closed before.
        if (!gameInfo.isOpenAdsAccelerate()) {
            return false;
        }

        String gameId = String.valueOf(gameInfo.appid);
        if (successGameIds.contains(gameId)) {
            return false;
        }
        if (closedGameIds.contains(gameId)) {
            return false;
        }
        List<String> availableGameIds = getAvailableGameIds();
        if (availableGameIds.contains(gameId)) {
            return true;
        }
        return false;
    }

    public void addListener(UnlockSpeedListener listener) {
        // Null is ignored and duplicates are not filtered, so a listener added twice is called
        // twice per event.
        if (listener == null) {
            return;
        }
        listeners.add(listener);
    }

    public void release() {
        // Unregisters the handler, drops the listeners and saves the closed list; the success list
        // was already saved on each change.
        EventNotifyCenter.remove(callbackHandler);
        listeners.clear();
        saveClosedRecords();
    }

    public void reportSpeedAdsShow(String pageType, String showType, String clickType) {
        // pageType is stored under the key gameName, showType under showPage and clickType under
        // clickType.
        HashMap<String, String> map = new HashMap<>();
        map.put("gameName", pageType);//游戏名称
        map.put("showPage", showType);//展示位置
        map.put("clickType", clickType);//点击事件
        StatisticsManager.getInstance().reportEvent("ads_unlock_down_limit_speed_show", map);
    }

    public void removeListener(UnlockSpeedListener listener) {
        if (listener == null) {
            return;
        }
        // Removes only the first matching entry.
        listeners.remove(listener);
    }

    /**
     * Implemented by screens that react to the outcome of a game's unlock-speed ad; pageSource
     * carries one of the PageSource values passed with the event.
     */
    public interface UnlockSpeedListener {

        void onSpeedAdsWatched(@NonNull String pageSource, @NonNull GameInfo gameInfo);

        void onSpeedAdsClosed(@NonNull String pageSource, @NonNull GameInfo gameInfo);
    }

}
