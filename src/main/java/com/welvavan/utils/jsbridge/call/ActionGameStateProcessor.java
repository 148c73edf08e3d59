/*
 * Answers a query from the web page about a game's download state. The id under JSON key a is used
 * to fetch game detail from the server. The returned game info is then looked up in the shared
 * ResourcePool to get its current ResourceState. computeProgress turns that state into one number:
 * a byte fraction while downloading, or a DownloadState code otherwise. sendProgress hands that
 * number to the page through the JsCallback as a JSON string. The detail request runs
 * asynchronously with results on the UI thread, and destroy closes the latest pending request.
 */
package com.welvavan.utils.jsbridge.call;

import android.content.Context;
import android.content.pm.PackageManager;

import com.welvavan.framework.base.datasource.DataSource;
import com.welvavan.framework.base.datasource.DataSourceSubscriber;
import com.welvavan.framework.base.json.Json;
import com.welvavan.http.CommonParams;
import com.welvavan.http.HttpDataSourceFactory;
import com.welvavan.http.JsonHttpDataSource;
import com.welvavan.image.core.common.executors.ExecutorFactory;
import com.welvavan.logger.Logger;
import com.welvavan.module.GameInfo;
import com.welvavan.module.ServerUrls;
import com.welvavan.module.area.GameDetail;
import com.welvavan.resource.ResourcePool;
import com.welvavan.resource.ResourceState;
import com.welvavan.utils.jsbridge.BaseJsProcessor;
import com.welvavan.utils.jsbridge.JsCallback;

import java.util.Locale;

public class ActionGameStateProcessor extends BaseJsProcessor {

    private static final String TAG = "ActionGameStateProcessor";

    /**
     * Holds the latest pending detail request. It is replaced on each query and closed and cleared
     * by destroy.
     */
    private JsonHttpDataSource<GameDetail> gameDetailRequest;

    private Context context;

    public ActionGameStateProcessor(Context context) {
        this.context = context;
    }

    private void sendProgress(GameInfo gameInfo, JsCallback jsCallback) {
        ResourceState resourceState = ResourcePool.getInstance().getGameState(gameInfo);
        double progress = computeProgress(resourceState, gameInfo);

        // Formats the value as a quoted string with four decimals, so 0.25 becomes
        // {"progress":"0.2500"} and a paused download gives {"progress":"2.0000"}. The fixed
        // locale keeps the decimal separator a dot.
        String callbackData = String.format(Locale.CHINA, "{\"progress\":\"%.4f\"}", progress);
        jsCallback.callback(callbackData);
        Logger.debug(TAG, "ActionGameStateProcessor callbackData: " + callbackData);
    }

    // Returns the download fraction while downloading, otherwise a DownloadState code.
    private double computeProgress(ResourceState resourceState, GameInfo gameInfo) {
        double progress = 0;
        // States are checked in order: pause first, then the three error states, then the four
        // finished states, each mapping to a fixed code. Every other state falls through to the
        // byte ratio.
        if (resourceState.getState() == ResourceState.State.DOWNLOAD_PAUSE) {
            progress = DownloadState.PAUSE.value;
        } else if (resourceState.getState() == ResourceState.State.DOWNLOAD_ERROR
                || resourceState.getState() == ResourceState.State.UNZIP_ERROR
                || resourceState.getState() == ResourceState.State.CONNECTING_FAILURE) {
            progress = DownloadState.ERROR.value;
        } else if (resourceState.getState() == ResourceState.State.FILE_DELETE_DOWNLOAD_COMPLETE
                || resourceState.getState() == ResourceState.State.UNZIP_COMPLETE
                || resourceState.getState() == ResourceState.State.READ_SUCCESS
                || resourceState.getState() == ResourceState.State.SUCCESS) {
            // A finished state reports INSTALLED (6) when the package manager knows the game's
            // package name, and COMPLETE (5) otherwise.
            progress = isPackageInstalled(gameInfo.packname) ? DownloadState.INSTALLED.value
                    : DownloadState.COMPLETE.value;
        } else {
            // Bytes downloaded over bytes total, for example 512 / 2048 = 0.25.
            // Before the total is known (still zero), 0 is reported.
            progress = resourceState.getDownloadTotal() != 0
                    ? resourceState.getDownloadProgress() / (double) resourceState.getDownloadTotal() : 0;
            // A ratio of exactly 1, for example 2048 / 2048, is treated as finished, so the page
            // sees 5 or 6 rather than 1.
            if (progress == 1) {
                progress = isPackageInstalled(gameInfo.packname) ? DownloadState.INSTALLED.value
                        : DownloadState.COMPLETE.value;
            }
        }
        return progress;
    }

    /**
     * The server detail is fetched only to get the GameInfo used for the pool lookup. The state
     * itself comes from the local ResourcePool.
     */
    private void queryGameProgress(long gameId, final JsCallback jsCallback) {
        gameDetailRequest = HttpDataSourceFactory.createJsonDataSource(
                CommonParams.defaultParams().url(ServerUrls.gameDetailUrl)
                        .param("app_id", String.valueOf(gameId)).build(), GameDetail.class);
        gameDetailRequest.subscribe(new DataSourceSubscriber<GameDetail>() {

            @Override
            protected void onFailureImpl(DataSource<GameDetail> dataSource) {
                Logger.error(TAG, "requestGameInfo fail, " + dataSource.getFailureCause());
            }

            @Override
            protected void onNewResultImpl(DataSource<GameDetail> dataSource) {
                GameDetail gameDetail = dataSource.getResult();
                // On an empty or unsuccessful reply, only a warning is logged and the page
                // receives no callback.
                if (gameDetail == null || !gameDetail.isSucc()) {
                    Logger.warn(TAG, "onReceiveActionGameProgress get game info failed");
                    return;
                }

                sendProgress(gameDetail.gameinfo, jsCallback);
            }
        }, ExecutorFactory.uiThreadExecutor());
    }

    @Override
    public void handle(String data, JsCallback callback) {

        Logger.debug(TAG, "ActionGameStateProcessor data: " + data);
        // Parse errors and any failure to start the query are caught and logged, and the callback
        // is not invoked.
        try {
            AppIdParam params = Json.fromJson(data, AppIdParam.class);
            queryGameProgress(params.a, callback);
        } catch (Exception except) {
            Logger.error(TAG, "parser game err " + except);
        }
    }

    @Override
    public void destroy() {
        if (gameDetailRequest != null) {
            gameDetailRequest.close();
            gameDetailRequest = null;
        }
    }

    /**
     * Returns true when getPackageInfo finds the package and false when it throws
     * NameNotFoundException. Other exceptions are not caught here.
     */
    public boolean isPackageInstalled(String packagename) {
        try {
            context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    private static class AppIdParam {
        // Field name is the JSON key read by the parser.
        public int a;
    }

    /**
     * These codes are sent in place of a fraction. Each is 2 or more, while a download in progress
     * reports a ratio below 1, since a ratio of exactly 1 is already replaced by 5 or 6.
     */
    private enum DownloadState {
        PAUSE(2), CANCEL(3), ERROR(4), COMPLETE(5), INSTALLED(6);
        private int value;

        private DownloadState(int value) {
            this.value = value;
        }
    }
}
