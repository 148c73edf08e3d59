/*
 * Fetches the zone's home list, game list, gift list and a single gift code, and hands each result
 * to the app through EventNotifyCenter instead of return values. Every request carries the same
 * device fields (SDK level, release, manufacturer, model) and the TencentDeviceIdProvider id on
 * top of the CommonParams defaults. Results arrive on ExecutorProvider's default executor. On
 * success the parsed object is posted; on failure the cause and full URL are logged and null is
 * posted in the same slot, so listeners must treat a null payload as a failed request. Calls are
 * independent and share no state.
 */
package com.welvavan.tencentgame.module;

import android.os.Build;

import com.welvavan.framework.base.datasource.DataSourceSubscriber;
import com.welvavan.framework.base.datasource.DataSource;
import com.welvavan.framework.base.executors.ExecutorProvider;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.http.CommonParams;
import com.welvavan.http.HttpDataSourceFactory;
import com.welvavan.http.request.HttpRequest;
import com.welvavan.logger.Logger;
import com.welvavan.module.ServerUrls;
import com.welvavan.module.StatusCodes;
import com.welvavan.tencentgame.data.TenCentZoneAppList;
import com.welvavan.tencentgame.data.TenCentZoneGiftList;
import com.welvavan.tencentgame.data.TenCentZoneGiftResultInfo;
import com.welvavan.tencentgame.data.TenCentZoneHomeList;
import com.welvavan.tencentgame.utils.TencentDeviceIdProvider;

/**
 *  请求TencentZone相关网络的类
 */

public class TencentZoneResourceModule {

    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still get one
     * instance.
     */
    private static TencentZoneResourceModule instance;
    private static final String TAG = "ResourceModule";

    public static synchronized TencentZoneResourceModule getInstance() {
        if (instance == null) {
            instance = new TencentZoneResourceModule();
        }
        return instance;
    }

    // 资源区首页接口
    public void requestHomeList(final int start) {

        // start is sent as a request parameter and echoed in the event, so the receiver can tell
        // which request this response answers.
        HttpRequest request = CommonParams.defaultParams()
                .setUrl(ServerUrls.tencentRegionRecommendUrl)
                .addParam("start", String.valueOf(start))
                .addParam("sdk_api", Build.VERSION.SDK)
                .addParam("version_release", Build.VERSION.RELEASE)
                .addParam("manufacturer", Build.MANUFACTURER)
                .addParam("model", Build.MODEL)
                .addParam("tencent_uid", TencentDeviceIdProvider.getDeviceId())
                .build();

        DataSource<TenCentZoneHomeList> dataSource = HttpDataSourceFactory.createJsonDataSource(request,
                TenCentZoneHomeList.class);

        dataSource.subscribe(new DataSourceSubscriber<TenCentZoneHomeList>() {
            @Override
            protected void onNewResultImpl(DataSource<TenCentZoneHomeList> dataSource) {
                TenCentZoneHomeList homeList = dataSource.getResult();
                // Event 4643 posts (list, start): the payload comes first here, while the other
                // three requests put start or tag first, so receivers must unpack arguments per
                // event id.
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4643, homeList, start);
            }

            @Override
            protected void onFailureImpl(DataSource<TenCentZoneHomeList> dataSource) {
                Logger.error(TAG, "requestTenCentZoneResourceRecommend fail, "+ dataSource.getFailureCause()+", url = "+request.buildUrl());
                // Same event id and argument order as on success, with null in place of the list.
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4643, null, start);
            }
        }, ExecutorProvider.defaultExecutor());
    }

    // 资源区游戏列表接口
    public void requestAppList(final int start) {
        // Same parameter set as the home list, sent to the game-list URL.
        HttpRequest request = CommonParams.defaultParams()
                .setUrl(ServerUrls.tencentRegionGameListUrl)
                .addParam("start", String.valueOf(start))
                .addParam("sdk_api", Build.VERSION.SDK)
                .addParam("version_release", Build.VERSION.RELEASE)
                .addParam("manufacturer", Build.MANUFACTURER)
                .addParam("model", Build.MODEL)
                .addParam("tencent_uid", TencentDeviceIdProvider.getDeviceId())
                .build();

        DataSource<TenCentZoneAppList> dataSource = HttpDataSourceFactory.createJsonDataSource(request,
                TenCentZoneAppList.class);

        dataSource.subscribe(new DataSourceSubscriber<TenCentZoneAppList>() {
            @Override
            protected void onNewResultImpl(DataSource<TenCentZoneAppList> dataSource) {
                TenCentZoneAppList appList = dataSource.getResult();
                // Event 4644 posts (start, list); the list is null on failure.
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4644, start, appList);
            }

            @Override
            protected void onFailureImpl(DataSource<TenCentZoneAppList> dataSource) {
                Logger.error(TAG, "requestTenCentZoneResourceGameList fail, "+ dataSource.getFailureCause()+", url = "+request.buildUrl());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4644, start, null);
            }
        }, ExecutorProvider.defaultExecutor());
    }

    /**
     * Gift list for the given start value; posted as event 4645 with (start, list), and the list
     * is null on failure.
     */
    public void requestGiftList(final int start) {
        HttpRequest request = CommonParams.defaultParams()
                .setUrl(ServerUrls.tencentRegionGiftListUrl)
                .addParam("start", String.valueOf(start))
                .addParam("sdk_api", Build.VERSION.SDK)
                .addParam("version_release", Build.VERSION.RELEASE)
                .addParam("manufacturer", Build.MANUFACTURER)
                .addParam("model", Build.MODEL)
                .addParam("tencent_uid", TencentDeviceIdProvider.getDeviceId())
                .build();

        DataSource<TenCentZoneGiftList> datSourse = HttpDataSourceFactory.createJsonDataSource(request,
                TenCentZoneGiftList.class);

        datSourse.subscribe(new DataSourceSubscriber<TenCentZoneGiftList>() {
            @Override
            protected void onNewResultImpl(DataSource<TenCentZoneGiftList> dataSource) {
                TenCentZoneGiftList list = dataSource.getResult();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4645, start, list);
            }

            @Override
            protected void onFailureImpl(DataSource<TenCentZoneGiftList> dataSource) {
                Logger.error(TAG, "requestTenCentZoneResourceGameList fail, "+ dataSource.getFailureCause()+", url = "+request.buildUrl());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4645, start, null);
            }
        }, ExecutorProvider.defaultExecutor());

    }

    /**
     * Claims one gift. Only id goes to the server; tag stays on the device and rides along in
     * event 4646 as (tag, result), so the caller can match the reply to its request. On failure
     * the result is null, and if a receiver passes it to GiftCodeDialog.showGiftResult, that
     * closes the dialog.
     */
    public void requestGiftCode(final String tag, final String id) {
        HttpRequest request = CommonParams.defaultParams()
                .setUrl(ServerUrls.tencentRegionGiftGetUrl)
                .addParam("id", id)
                .addParam("sdk_api", Build.VERSION.SDK)
                .addParam("version_release", Build.VERSION.RELEASE)
                .addParam("manufacturer", Build.MANUFACTURER)
                .addParam("model", Build.MODEL)
                .addParam("tencent_uid", TencentDeviceIdProvider.getDeviceId())
                .build();

        DataSource<TenCentZoneGiftResultInfo> datSourse = HttpDataSourceFactory.createJsonDataSource(request,
                TenCentZoneGiftResultInfo.class);

        datSourse.subscribe(new DataSourceSubscriber<TenCentZoneGiftResultInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<TenCentZoneGiftResultInfo> dataSource) {
                // The parsed result's code field is what GiftCodeDialog uses to pick the success
                // or failure layout.
                TenCentZoneGiftResultInfo giftInfo = dataSource.getResult();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4646, tag, giftInfo);
            }

            @Override
            protected void onFailureImpl(DataSource<TenCentZoneGiftResultInfo> dataSource) {
                Logger.error(TAG, "requestTenCentZoneResourceGameList fail, "+ dataSource.getFailureCause()+", url = "+request.buildUrl());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4646, tag, null);
            }
        }, ExecutorProvider.defaultExecutor());
    }
}
