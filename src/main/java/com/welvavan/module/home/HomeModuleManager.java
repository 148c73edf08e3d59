package com.welvavan.module.home;

import androidx.annotation.Nullable;

import com.welvavan.data.SessionManager;
import com.welvavan.framework.base.datasource.BaseDataSubscriber;
import com.welvavan.framework.base.datasource.DataSource;
import com.welvavan.framework.base.executors.MainThreadExecutor;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.http.CommonParams;
import com.welvavan.http.HttpDataSourceFactory;
import com.welvavan.http.request.HttpRequest;
import com.welvavan.logger.Logger;
import com.welvavan.module.ServerUrls;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.area.SubscribeDetail;
import com.welvavan.module.game.CheckSubscribeInfo;
import com.welvavan.module.game.ResourceSubscribeList;

/**
 * Subscriptions (bookings) of coming games: the lists, the detail of one, and subscribing or
 * cancelling. Answers are posted under StatusCodes.
 */
public class HomeModuleManager {
    private static final String TAG = "HomeModuleManager";
    private static final int PAGE_SIZE = 20;

    private static HomeModuleManager instance;

    public static synchronized HomeModuleManager getInstance() {
        if (instance == null) {
            instance = new HomeModuleManager();
        }
        return instance;
    }

    private interface Answer<T> {
        void onAnswer(@Nullable T result);
    }

    private <T> void send(HttpRequest request, Class<T> type, final String name, final Answer<T> answer) {
        DataSource<T> dataSource = HttpDataSourceFactory.createJsonDataSource(request, type);
        dataSource.subscribe(new BaseDataSubscriber<T>() {
            @Override
            protected void onNewResultImpl(DataSource<T> dataSource) {
                answer.onAnswer(dataSource.getResult());
            }

            @Override
            protected void onFailureImpl(DataSource<T> dataSource) {
                Logger.e(TAG, name + " fail, " + dataSource.getFailure());
                answer.onAnswer(null);
            }
        }, MainThreadExecutor.getInstance());
    }

    /**
     * The games open for subscription. Event 1809 carries (success, page, start).
     */
    public void requestSubscribeList(final int start) {
        send(CommonParams.defaultParams().url(ServerUrls.appBookListUrl).queryParam("start", String.valueOf(start))
                .queryParam("count", String.valueOf(PAGE_SIZE)).build(), ResourceSubscribeList.class, "requestSubscribeList",
                new Answer<ResourceSubscribeList>() {
                    @Override
                    public void onAnswer(ResourceSubscribeList list) {
                        EventNotifyCenter.notifyEvent(StatusCodes.class, 1809, list != null && list.isSucc(), list, start);
                    }
                });
    }

    /**
     * The user's own subscriptions. Event 1813 carries (success, page, start).
     */
    public void requestMySubscribeList(final int start) {
        send(CommonParams.defaultParams().url(ServerUrls.appBookListUrl).queryParam("start", String.valueOf(start))
                .queryParam("count", String.valueOf(PAGE_SIZE))
                .queryParam("user_id", String.valueOf(SessionManager.getInstance().getUserId())).build(),
                ResourceSubscribeList.class, "requestMySubscribeList", new Answer<ResourceSubscribeList>() {
                    @Override
                    public void onAnswer(ResourceSubscribeList list) {
                        EventNotifyCenter.notifyEvent(StatusCodes.class, 1813, list != null && list.isSucc(), list, start);
                    }
                });
    }

    /**
     * Event 1810 carries (success, detail).
     */
    public void requestSubscribeDetail(long appId) {
        send(CommonParams.defaultParams().url(ServerUrls.gameDetailUrl).queryParam("app_id", String.valueOf(appId)).build(),
                SubscribeDetail.class, "requestSubscribeDetail", new Answer<SubscribeDetail>() {
                    @Override
                    public void onAnswer(SubscribeDetail detail) {
                        EventNotifyCenter.notifyEvent(StatusCodes.class, 1810, detail != null && detail.isSucc(), detail);
                    }
                });
    }

    /**
     * Event 1814 carries (success, state, appId).
     */
    public void checkSubscribe(final long appId) {
        send(CommonParams.defaultParams().url(ServerUrls.appBookStatusUrl).queryParam("app_id", String.valueOf(appId)).build(),
                CheckSubscribeInfo.class, "checkSubscribe", new Answer<CheckSubscribeInfo>() {
                    @Override
                    public void onAnswer(CheckSubscribeInfo info) {
                        EventNotifyCenter.notifyEvent(StatusCodes.class, 1814, info != null && info.isSucc(), info, appId);
                    }
                });
    }

    /**
     * Subscribes; phone, when not empty, gets a message when the game comes out. Event 1811
     * carries (success, answer, appId).
     */
    public void subscribe(final long appId, String phone) {
        send(CommonParams.defaultParams().url(ServerUrls.appBookUrl).postParam("app_id", String.valueOf(appId))
                .postParam("phone", phone).build(), SimpleBaseInfo.class, "subscribe", new Answer<SimpleBaseInfo>() {
                    @Override
                    public void onAnswer(SimpleBaseInfo info) {
                        EventNotifyCenter.notifyEvent(StatusCodes.class, 1811, info != null && info.isSucc(), info, appId);
                    }
                });
    }

    /**
     * Event 1812 carries (success, answer, appId).
     */
    public void unsubscribe(final long appId) {
        send(CommonParams.defaultParams().url(ServerUrls.appBookCancelUrl).postParam("app_id", String.valueOf(appId)).build(),
                SimpleBaseInfo.class, "unsubscribe", new Answer<SimpleBaseInfo>() {
                    @Override
                    public void onAnswer(SimpleBaseInfo info) {
                        EventNotifyCenter.notifyEvent(StatusCodes.class, 1812, info != null && info.isSucc(), info, appId);
                    }
                });
    }

    public void cancelSubscribe(long appId) {
        unsubscribe(appId);
    }
}
