package com.welvavan.module.home;

import com.welvavan.framework.base.datasource.BaseDataSubscriber;
import com.welvavan.framework.base.datasource.DataSource;
import com.welvavan.framework.base.executors.MainThreadExecutor;
import com.welvavan.http.CommonParams;
import com.welvavan.http.HttpDataSourceFactory;
import com.welvavan.logger.Logger;
import com.welvavan.module.ServerUrls;
import com.welvavan.module.SimpleBaseInfo;

/**
 * Counts the downloads started from the app, so that the server's download count of a game
 * includes those handed to a browser.
 */
public class HomeTracker {
    private static final String TAG = "HomeTracker";

    private static HomeTracker instance;

    public static synchronized HomeTracker getInstance() {
        if (instance == null) {
            instance = new HomeTracker();
        }
        return instance;
    }

    public void markDownloaded(long appId) {
        DataSource<SimpleBaseInfo> dataSource = HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .url(ServerUrls.gameDownCountUrl).queryParam("app_id", String.valueOf(appId)).build(), SimpleBaseInfo.class);
        dataSource.subscribe(new BaseDataSubscriber<SimpleBaseInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
            }

            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                Logger.e(TAG, "markDownloaded fail, " + dataSource.getFailure());
            }
        }, MainThreadExecutor.getInstance());
    }
}
