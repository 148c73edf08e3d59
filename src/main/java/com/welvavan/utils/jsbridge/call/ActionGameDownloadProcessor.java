/*
 * Handles a request from the web page to download a game. The id under the JSON key a is sent as
 * app_id to the game-detail endpoint. The returned game info then goes to a ResourceHelper,
 * together with a download callback built for the hosting activity. handle only starts the
 * request, and the result arrives later on the UI thread. The pending request is kept in a field
 * so that destroy can close it. Each new handle call overwrites that field, so destroy closes only
 * the latest request.
 */
package com.welvavan.utils.jsbridge.call;

import android.app.Activity;
import android.content.Context;

import com.welvavan.Navigator;
import com.welvavan.framework.base.datasource.DataSource;
import com.welvavan.framework.base.datasource.DataSourceSubscriber;
import com.welvavan.framework.base.json.Json;
import com.welvavan.http.CommonParams;
import com.welvavan.http.HttpDataSourceFactory;
import com.welvavan.http.JsonHttpDataSource;
import com.welvavan.image.core.common.executors.ExecutorFactory;
import com.welvavan.logger.Logger;
import com.welvavan.module.ServerUrls;
import com.welvavan.module.area.GameDetail;
import com.welvavan.resource.filter.game.GameFilterCallback;
import com.welvavan.ui.game.ResourceHelper;
import com.welvavan.utils.jsbridge.BaseJsProcessor;
import com.welvavan.utils.jsbridge.JsCallback;

public class ActionGameDownloadProcessor extends BaseJsProcessor {

    private static final String TAG = "ActionGameDownloadProcessor";

    /**
     * One helper is created in the constructor and reused for every download this processor
     * starts.
     */
    private ResourceHelper downloadManager;

    /**
     * Holds the activity given to the constructor, because the success path casts it back to
     * Activity to build the download callback.
     */
    private Context context;

    /**
     * Holds the most recent detail request. Each call replaces it, and destroy closes and clears
     * it.
     */
    private JsonHttpDataSource<GameDetail> gameDetailRequest;

    public ActionGameDownloadProcessor(Activity activity) {
        this.context = activity;
        this.downloadManager = new ResourceHelper();
    }

    private void requestGameDetail(long gameId, final JsCallback jsCallback) {
        gameDetailRequest = HttpDataSourceFactory.createJsonDataSource(
                CommonParams.defaultParams().url(ServerUrls.gameDetailUrl)
                        .param("app_id", String.valueOf(gameId)).build(), GameDetail.class);
        // Results are delivered on the UI thread executor, so the toast and the download start run
        // on the main thread.
        gameDetailRequest.subscribe(new DataSourceSubscriber<GameDetail>() {

            @Override
            protected void onFailureImpl(DataSource<GameDetail> dataSource) {
                Logger.error(TAG, "requestGameInfo fail, " + dataSource.getFailureCause());
            }

            @Override
            protected void onNewResultImpl(DataSource<GameDetail> dataSource) {
                GameDetail gameDetail = dataSource.getResult();
                // A missing body, or a reply not marked successful, ends here with a retry toast
                // and no download is started.
                if (gameDetail == null || !gameDetail.isSucc()) {
                    Navigator.showToastMessage(context, "获取活动详情失败，请重试");
                    return;
                }

                Logger.debug(TAG, "ActionGameDownloadProcessor game info: " + gameDetail.gameinfo);

                GameFilterCallback resCallback = ResourceHelper.createDownloadCallback((Activity) context, gameDetail.gameinfo);
                downloadManager.download(gameDetail.gameinfo, resCallback);
            }
        }, ExecutorFactory.uiThreadExecutor());
    }

    @Override
    public void handle(String data, JsCallback callback) {

        Logger.debug(TAG, "ActionGameDownloadProcessor data: " + data);
        // Any exception from parsing, or from starting the request, is caught and only logged, and
        // the page gets no reply.
        try {
            AppIdParam params = Json.fromJson(data, AppIdParam.class);
            requestGameDetail(params.a, callback);
        } catch (Exception except) {
            Logger.error(TAG, "parse game err " + except);
        }
    }

    @Override
    public void destroy() {
        if (gameDetailRequest != null) {
            gameDetailRequest.close();
            gameDetailRequest = null;
        }
    }

    private static class AppIdParam {
        // Field name is the JSON key read by the parser.
        int a;
    }
}
