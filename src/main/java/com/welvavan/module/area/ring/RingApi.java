/*
 * Sends the ring requests: listing a category page, listing favourites, adding or removing a
 * favourite, and counting a play. Results reach listeners only through EventNotifyCenter. Each
 * method subscribes a callback on the default executor and returns immediately. Unlike the photo
 * requests, most paths here notify on failure as well, so listeners must handle a null payload or
 * an unchanged id.
 */
package com.welvavan.module.area.ring;

import com.welvavan.framework.base.datasource.DataSource;
import com.welvavan.framework.base.datasource.DataSourceSubscriber;
import com.welvavan.framework.base.json.Json;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.http.CommonParams;
import com.welvavan.http.HttpDataSourceFactory;
import com.welvavan.image.core.common.executors.ExecutorFactory;
import com.welvavan.logger.Logger;
import com.welvavan.module.ServerUrls;
import com.welvavan.module.StatusCodes;

public class RingApi
{
    public static final String FROM_TAB = "from_tab";
    public static final String FROM_LIST = "from_list";
    private static final String TAG = "RingModule";
    /**
     * Lazily created single instance, shared by every caller of getInstance.
     */
    private static RingApi instance;

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized RingApi getInstance()
    {
        if (instance == null) {
            instance = new RingApi();
        }
        return instance;
    }

    /**
     * The caller supplies the URL, so one method serves several ring lists. The url and from
     * values are echoed in every event so that listeners can tell which request the result belongs
     * to.
     */
    public void requestRingCatData(final int start, final int count, final String url, final String from)
    {
        HttpDataSourceFactory.createRawDataSource(CommonParams.defaultParams().url(url)
                .param("start", String.valueOf(start))
                .param("count", String.valueOf(count)).build()).subscribe(new DataSourceSubscriber<String>()
        {
            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                Logger.warn("RingModule", "requestRingCatData fail, " + dataSource.getFailureCause());
                // Network failure still notifies code 548, with a null info and the same url and
                // from, so waiting listeners can stop loading.
                EventNotifyCenter.notifyEvent(StatusCodes.class, 548, null, url, from);
            }

            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String response = dataSource.getResult();
                BellsInfo info;
                // On success the parsed BellsInfo is published under 548 along with the url and
                // from.
                try { info = Json.fromJson(response, BellsInfo.class);
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 548, info, url, from);
                } catch (Exception e) {
                    Logger.warn("RingModule", "requestRingCatData error = " + e + ", response = " + response);
                    // A parse error is reported the same way as a network failure, with a null
                    // info.
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 548, null, url, from);
                }
            }
        }, ExecutorFactory.defaultExecutor());
    }

    public void requestRingFavor()
    {
        HttpDataSourceFactory.createRawDataSource(CommonParams.defaultParams().url(ServerUrls.ringFavoriteListUrl).build())
                .subscribe(new DataSourceSubscriber<String>()
        {
            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                Logger.warn("RingModule", "requestRingFavor fail, " + dataSource.getFailureCause());
                // Failure notifies code 550 with null.
                EventNotifyCenter.notifyEvent(StatusCodes.class, 550, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                // Starts as null so that a parse exception falls through to the single notify
                // below with a null payload.
                BellsInfo info = null;
                String response = dataSource.getResult();
                try {
                    info = Json.fromJson(response, BellsInfo.class);
                } catch (Exception e) {
                    Logger.warn("RingModule", "requestRingFavorList error " + e + ", response " + response);
                }
                // Reached on both parse success and parse failure, so the favourite listener
                // always gets one event per response.
                EventNotifyCenter.notifyEvent(StatusCodes.class, 550, info);
            }
        }, ExecutorFactory.defaultExecutor());
    }

    public void likeRing(final boolean isfavorite, final int id)
    {
        String url;
        // A true isfavorite picks the add URL, and false picks the delete URL. Both calls send
        // only the ring id.
        if (isfavorite)
            url = ServerUrls.ringFavoriteAddUrl;
        else {
            url = ServerUrls.ringFavoriteDelUrl;
        }

        HttpDataSourceFactory.createRawDataSource(CommonParams.defaultParams().url(url)
                .param("id", String.valueOf(id)).build()).subscribe(new DataSourceSubscriber<String>()
        {
            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                Logger.warn("RingModule", "likeRing fail " + dataSource.getFailureCause());
                // Failure still notifies 549 with the ring id. The event alone does not show
                // whether the change took effect.
                EventNotifyCenter.notifyEvent(StatusCodes.class, 549, id);
            }

            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String response = dataSource.getResult();
                // The response body is logged only and never parsed, so any server-side error
                // inside it goes unnoticed.
                Logger.info("RingModule", "likeRing  response = " + response);
                EventNotifyCenter.notifyEvent(StatusCodes.class, 549, id);
            }
        }, ExecutorFactory.defaultExecutor());
    }

    public void addPlayCount(final int id)
    {
        // Reports one play of the ring with the given id.
        String url = ServerUrls.ringCountUrl;

        HttpDataSourceFactory.createRawDataSource(CommonParams.defaultParams().url(url)
                .param("id", String.valueOf(id)).build()).subscribe(new DataSourceSubscriber<String>()
        {
            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                Logger.warn("RingModule", "addPlayCount fail, " + dataSource.getFailureCause());
                // Failure and success both notify 551 with the same id, so listeners cannot tell
                // them apart from the event.
                EventNotifyCenter.notifyEvent(StatusCodes.class, 551, id);
            }

            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 551, id);
            }
        }, ExecutorFactory.defaultExecutor());
    }
}
