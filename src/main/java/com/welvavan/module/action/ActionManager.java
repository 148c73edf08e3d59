/*
 * Sends the activity-related HTTP requests and reports their outcome by posting events through
 * EventNotifyCenter rather than by return values. Every public method builds its parameters from
 * CommonParams.defaultParams() plus a ServerUrls endpoint, gets a data source from
 * HttpDataSourceFactory, and subscribes a callback that runs on
 * ExecutorFactory.callbackExecutor(). Apart from the click counter, each request posts under its
 * own event id in StatusCodes, with a success flag and the parsed result. The methods are
 * fire-and-forget and share no state beyond the singleton instance.
 */
package com.welvavan.module.action;

import com.welvavan.data.action.ActionDetailInfo;
import com.welvavan.data.action.ActionListInfo;
import com.welvavan.data.action.ActionRecommendInfo;
import com.welvavan.data.action.ActionShareInfo;
import com.welvavan.data.action.LatestAction;
import com.welvavan.framework.base.datasource.DataSourceSubscriber;
import com.welvavan.framework.base.datasource.DataSource;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.http.CommonParams;
import com.welvavan.http.HttpDataSourceFactory;
import com.welvavan.image.core.common.executors.ExecutorFactory;
import com.welvavan.logger.Logger;
import com.welvavan.module.ServerUrls;
import com.welvavan.module.StatusCodes;

public class ActionManager {
    private static final String TAG = "ActionModule";

    /**
     * Created by getInstance on its first call; the class keeps no other fields.
     */
    private static ActionManager sInstance;

    private ActionManager() {
    }

    public static ActionManager getInstance() {
        if (sInstance == null) {
            sInstance = new ActionManager();
        }

        return sInstance;
    }

    /**
     * 记录活动点击量
     *
     * @param type 活动类型
     * @param id   活动id
     */
    public void requestClickCount(String type, long id) {
        // A raw data source keeps the body as a string, and onNewResultImpl ignores it, so a
        // successful click record posts no event at all.
        DataSource<String> request = HttpDataSourceFactory.createRawDataSource(CommonParams.defaultParams()
                .url(ServerUrls.activityRecordClickUrl)
                .param("activity_type", type)
                .param("device_code", DeviceUtils.getDeviceCode())
                .param("id", String.valueOf(id))
                .build());
        request.subscribe(new DataSourceSubscriber<String>() {
            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                // Failures are only logged under TAG; callers are never told either way.
                Logger.error(TAG, "requestActionClickCount fail, " + dataSource.getFailureCause());
            }

            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * 获取活动详情
     *
     * @param id            活动id
     * @param anotherParams 作为 linkMeExtraInfo 传给服务器的参数
     */
    public void requestActionDetail(long id, final String anotherParams) {
        // The JSON response is parsed into ActionDetailInfo; anotherParams is passed through as
        // the linkMeExtraInfo parameter.
        DataSource<ActionDetailInfo> request = HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .url(ServerUrls.activityDetailUrl)
                .param("id", String.valueOf(id))
                .param("linkMeExtraInfo", anotherParams)
                .build(), ActionDetailInfo.class);
        request.subscribe(new DataSourceSubscriber<ActionDetailInfo>() {
            @Override
            protected void onFailureImpl(DataSource<ActionDetailInfo> dataSource) {
                // A transport or parse failure posts the event with false and a null payload, so
                // listeners must null-check the info argument.
                EventNotifyCenter.notifyEvent(StatusCodes.class,
                        1547,
                        false,
                        null);
            }

            @Override
            protected void onNewResultImpl(DataSource<ActionDetailInfo> dataSource) {
                ActionDetailInfo info = dataSource.getResult();
                // Success needs both a parsed object and its own isSucc() check; a parsed reply
                // whose isSucc() is false still posts 1547 with flag false but with the info
                // attached, so listeners can inspect it.
                boolean flag = (info != null && info.isSucc());
                EventNotifyCenter.notifyEvent(StatusCodes.class,
                        1547,
                        flag,
                        info);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * 获取活动列表
     *
     * @param type  随结果事件回传的类型
     * @param start 开始位置
     * @param count   个数
     */
    public void requestActionList(final int type, int start, int count) {
        // start and count go to the server as decimal strings; type is never sent and only comes
        // back in the event, so listeners can tell which list request answered.
        DataSource<ActionListInfo> request = HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .url(ServerUrls.activityListUrl)
                .param("start", String.valueOf(start))
                .param("count", String.valueOf(count))
                .build(), ActionListInfo.class);
        request.subscribe(new DataSourceSubscriber<ActionListInfo>() {
            @Override
            protected void onFailureImpl(DataSource<ActionListInfo> dataSource) {
                // The list event has one extra argument: type sits between the event id and the
                // flag, on failure as well as on success.
                EventNotifyCenter.notifyEvent(StatusCodes.class,
                        1545,
                        type,
                        false,
                        null);
            }

            @Override
            protected void onNewResultImpl(DataSource<ActionListInfo> dataSource) {
                ActionListInfo info = dataSource.getResult();
                boolean flag = (info != null && info.isSucc());
                EventNotifyCenter.notifyEvent(StatusCodes.class,
                        1545,
                        type,
                        flag,
                        info);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * 推荐的活动
     */
    public void requestRecommendActions() {
        // Takes no parameters beyond the defaults; the result arrives as event 1546.
        DataSource<ActionRecommendInfo> request = HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .url(ServerUrls.activityRecommendUrl)
                .build(), ActionRecommendInfo.class);
        request.subscribe(new DataSourceSubscriber<ActionRecommendInfo>() {
            @Override
            protected void onFailureImpl(DataSource<ActionRecommendInfo> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class,
                        1546,
                        false,
                        null);
            }

            @Override
            protected void onNewResultImpl(DataSource<ActionRecommendInfo> dataSource) {
                ActionRecommendInfo info = dataSource.getResult();
                boolean flag = (info != null && info.isSucc());
                EventNotifyCenter.notifyEvent(StatusCodes.class,
                        1546,
                        flag,
                        info);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * 活动分享
     *
     * @param activityId 活动id
     */
    public void requestActionShare(long activityId) {
        // Posts to ServerUrls.newyearShareUrl with activityId as a decimal string; the parsed
        // ActionShareInfo comes back as event 1548.
        DataSource<ActionShareInfo> request = HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .url(ServerUrls.newyearShareUrl)
                .param("activityId", String.valueOf(activityId))
                .build(), ActionShareInfo.class);
        request.subscribe(new DataSourceSubscriber<ActionShareInfo>() {
            @Override
            protected void onFailureImpl(DataSource<ActionShareInfo> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class,
                        1548,
                        false,
                        null);
            }

            @Override
            protected void onNewResultImpl(DataSource<ActionShareInfo> dataSource) {
                ActionShareInfo info = dataSource.getResult();
                boolean flag = (info != null && info.isSucc());
                EventNotifyCenter.notifyEvent(StatusCodes.class,
                        1548,
                        flag,
                        info);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * 最新的活动
     */
    public void requestLatestAction() {
        // Takes no parameters beyond the defaults; the outcome is posted as event 1544 with the
        // same flag rule as the other JSON requests.
        DataSource<LatestAction> request = HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .url(ServerUrls.activityNewUrl)
                .build(), LatestAction.class);
        request.subscribe(new DataSourceSubscriber<LatestAction>() {
            @Override
            protected void onFailureImpl(DataSource<LatestAction> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class,
                        1544,
                        false,
                        null);
            }

            @Override
            protected void onNewResultImpl(DataSource<LatestAction> dataSource) {
                LatestAction info = dataSource.getResult();
                boolean flag = (info != null && info.isSucc());
                EventNotifyCenter.notifyEvent(StatusCodes.class,
                        1544,
                        flag,
                        info);
            }
        }, ExecutorFactory.callbackExecutor());
    }

}
