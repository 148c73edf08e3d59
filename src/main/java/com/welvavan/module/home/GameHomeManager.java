package com.welvavan.module.home;

import com.welvavan.framework.base.datasource.BaseDataSubscriber;
import com.welvavan.framework.base.datasource.DataSource;
import com.welvavan.framework.base.executors.MainThreadExecutor;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.http.CommonParams;
import com.welvavan.http.HttpDataSourceFactory;
import com.welvavan.logger.Logger;
import com.welvavan.module.EventCodes;
import com.welvavan.module.ServerUrls;
import com.welvavan.module.game.GamePluginResp;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The games of the parallel space: which were opened last, and the plugins and archives offered
 * for each.
 */
public class GameHomeManager {
    private static final String TAG = "GameHomeManager";

    private static GameHomeManager instance;

    /** Package name to game id, the most recently opened last. */
    private final Map<String, Long> openedGames = new LinkedHashMap<>();

    public static synchronized GameHomeManager getInstance() {
        if (instance == null) {
            instance = new GameHomeManager();
        }
        return instance;
    }

    public synchronized void recordGameOpened(long gameId, String packageName) {
        openedGames.remove(packageName);
        openedGames.put(packageName, gameId);
    }

    /**
     * The plugins and archives of a game. Event 1792 carries (success, appId, packageName,
     * answer); GamePluginManager keeps the list.
     */
    public void requestGamePlugins(final long appId, final String packageName) {
        DataSource<GamePluginResp> dataSource = HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .url(ServerUrls.gamePluginListUrl).queryParam("app_id", String.valueOf(appId))
                .queryParam("package_name", packageName).build(), GamePluginResp.class);
        dataSource.subscribe(new BaseDataSubscriber<GamePluginResp>() {
            @Override
            protected void onNewResultImpl(DataSource<GamePluginResp> dataSource) {
                GamePluginResp resp = dataSource.getResult();
                EventNotifyCenter.notifyEvent(EventCodes.class, 1792, resp != null && resp.isSucc(), appId, packageName, resp);
            }

            @Override
            protected void onFailureImpl(DataSource<GamePluginResp> dataSource) {
                Logger.e(TAG, "requestGamePlugins fail, " + dataSource.getFailure());
                EventNotifyCenter.notifyEvent(EventCodes.class, 1792, false, appId, packageName, null);
            }
        }, MainThreadExecutor.getInstance());
    }
}
